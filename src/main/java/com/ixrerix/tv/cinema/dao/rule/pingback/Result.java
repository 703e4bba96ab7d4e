/*
 * Outcome flag sent by ordinal: SUCCESS is 0, FAIL is 1.
 */
package com.ixrerix.tv.cinema.dao.rule.pingback;

/** 成功失败 */
public enum Result implements IntValue{
	SUCCESS,
	FAIL;
	@Override public int intValue() {return ordinal();}
}
