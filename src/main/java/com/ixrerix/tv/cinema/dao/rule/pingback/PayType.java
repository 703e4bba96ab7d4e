/*
 * Payment methods sent by ordinal: PHONENUM 0, WECHAT 1, ALIPAY 2.
 */
package com.ixrerix.tv.cinema.dao.rule.pingback;

public enum PayType implements IntValue{
	PHONENUM,
	WECHAT,
	ALIPAY;
	@Override public int intValue() {return ordinal();}
}
