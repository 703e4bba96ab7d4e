/*
 * Upgrade choices sent by ordinal: AUTO 0, MANUAL 1, CANCEL 2.
 */
package com.ixrerix.tv.cinema.dao.rule.pingback;

/** 升级方式枚举 */
public enum UpgradeMode implements IntValue{
	AUTO,
	MANUAL,
	CANCEL;
	@Override public int intValue() {return ordinal();}
}
