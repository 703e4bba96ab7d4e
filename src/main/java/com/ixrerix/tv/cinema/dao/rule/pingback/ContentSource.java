/*
 * Content sources sent by position: DEFAULT 0, QIYI 1, YINHE 2.
 */
package com.ixrerix.tv.cinema.dao.rule.pingback;

/**
 * 片源类型
 */
public enum ContentSource implements IntValue {
	/**
	 * 默认 不传
	 */
	DEFAULT,
	
	/**
	 * 爱奇艺
	 */
	QIYI,
	
	YINHE;

	@Override
	public int intValue() {
		return this.ordinal();
	}

}
