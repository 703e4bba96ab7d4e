/*
 * Lets pingback enums report a numeric code; every implementation shown returns its ordinal.
 */
package com.ixrerix.tv.cinema.dao.rule.pingback;

/**转换成int值*/
public interface IntValue{
	public int intValue();
}
