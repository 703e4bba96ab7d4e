/*
 * Video source sites sent by position, DEFAULT 0 through YINHE 30; inserting one before the end
 * renumbers later entries such as IQIYI 19.
 */
package com.ixrerix.tv.cinema.dao.rule.pingback;

/** 片源类型枚举 */
public enum PlaySource implements IntValue{
	DEFAULT,
	WANGYI,
	KU6,
	SINA,
	VIDEO56,
	TENCENT,
	PPTV,
	LETV,
	XIYUETAI,
	JIDONGWANG,
	FENGXING,
	BAIDUYUN,
	YOUMI,
	TV189,
	TUZI,
	ZHONGQING,
	BILIBILI,
	BAOMIHUA,
	HUNANTV,
	IQIYI,
	TUDOU,
	PPS,
	SOUHU,
	YOUKU,
	CNTV,
	FENGHUANG,
	DIANYINGWANG,
	XUNLEI,
	SHENGSHIJIAOYANG,
	IQIYI2,
	YINHE;
	@Override public int intValue() {return ordinal();}
}
