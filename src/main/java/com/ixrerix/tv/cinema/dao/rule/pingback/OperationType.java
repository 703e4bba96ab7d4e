/*
 * Sign-in and sign-out operations, sent by ordinal as 0 and 1.
 */
package com.ixrerix.tv.cinema.dao.rule.pingback;

/** 操作类型 */
public enum OperationType implements IntValue{
	SIGN_IN,
	SIGH_OUT;
	@Override public int intValue() {return ordinal();}
}
