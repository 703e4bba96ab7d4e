/*
 * Buffering kinds sent by position, NORMAL 0 through PAUSERECOVER 4.
 */
package com.ixrerix.tv.cinema.dao.rule.pingback;

/** 缓冲类型 */
public enum BlockType implements IntValue{
	NORMAL,
	START,
	PLAY,
	SEEK,
	PAUSERECOVER;
	@Override public int intValue() {return ordinal();}
}
