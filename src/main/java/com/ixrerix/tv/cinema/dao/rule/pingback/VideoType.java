/*
 * Kinds of played video sent by ordinal, FILM 0 through LOOKBACK 5.
 */
package com.ixrerix.tv.cinema.dao.rule.pingback;

public enum VideoType implements IntValue{
	FILM,
	AD,
	PREVUE,
	LIVE,
	TIMESHIFT,
	LOOKBACK;
	@Override public int intValue() {return ordinal();}
}
