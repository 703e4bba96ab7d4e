/*
 * Gender sent by ordinal: WOMAN is 0, MAN is 1.
 */
package com.ixrerix.tv.cinema.dao.rule.pingback;

/**性别*/
public enum Sex implements IntValue{
	WOMAN,
	MAN;
	@Override public int intValue() {return ordinal();}
}
