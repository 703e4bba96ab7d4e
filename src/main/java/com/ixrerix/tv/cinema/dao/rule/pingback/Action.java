/*
 * Tracked operation types; intValue is declaration order, APP_START 0 to LOGIN 13, so reordering
 * changes every sent value.
 */
package com.ixrerix.tv.cinema.dao.rule.pingback;

/** 操作类型枚举 */
public enum Action implements IntValue{
	APP_START,
	APP_EXIT,
	ONLINE_HEART,
	FILM_DETAIL_PAGE,
	TOPIC_DETAIL_PAGE,
	VIDEO_PLAY,
	PLAY_HEART,
	FILM_SEARCH,
	TAG_FILTERS,
	ALBUM_COLLECTS,
	APP_UPGRADE,
	TO_DETAIL,
	PAY_FILM,
	LOGIN;
	@Override public int intValue() {return ordinal();}
}
