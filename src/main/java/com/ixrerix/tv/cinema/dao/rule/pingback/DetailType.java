/*
 * Intercepted detail kinds, sent by ordinal from FILM 0 to COLLECTION 4.
 */
package com.ixrerix.tv.cinema.dao.rule.pingback;

/** 拦截详情 */
public enum DetailType implements IntValue{
	FILM,
	PAY,
	MESSAGE,
	PURCHASE,
	COLLECTION;
	@Override public int intValue() {return ordinal();}
}
