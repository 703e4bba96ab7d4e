/*
 * Playback events sent by ordinal, from START 0 through BLOCKCONTINUE 6.
 */
package com.ixrerix.tv.cinema.dao.rule.pingback;

/** 播放类型 */
public enum PlayType implements IntValue{
	START,
	STOP,
	COMPLETION,
	PAUSE,
	PAUSECONTINUE,
	HART,
	BLOCKCONTINUE;
	@Override public int intValue() {return ordinal();}
}
