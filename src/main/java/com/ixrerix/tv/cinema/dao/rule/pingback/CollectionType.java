/*
 * Favorite actions sent by ordinal: ADD is 0, CANCEL is 1.
 */
package com.ixrerix.tv.cinema.dao.rule.pingback;

/** 收藏类型 */
public enum CollectionType implements IntValue{
	ADD,
	CANCEL;
	@Override public int intValue() {return ordinal();}
}
