/*
 * Where a program was opened from, sent by ordinal from DEFAULT 0 to HOT_FILM_LIST 19; e.g.
 * SEARCH_LIST sends 4 and PLAY_RECORD sends 8.
 */
package com.ixrerix.tv.cinema.dao.rule.pingback;

/** 节目来源ID */
public enum SrcId implements IntValue{
	DEFAULT,
	SCREEN_RECOMMEND,
	CHANNEL_LIST,
	ALBUM_LIST,
	SEARCH_LIST,
	HOT_SEARCH,
	LABEL_SELECTION,
	CHANNEL_RECOMMEND,
	PLAY_RECORD,
	CREATIVE_RELATED,
	COLLECTION_LIST,
	CONTINUOUS_PLAY,
	CHANNEL_HOT_LIST,
	CHANNEL_GOOD_LIST,
	PLAYING_GUESS_LIKE,
	PLAYEND_GUESS_LIKE,
	DETIAL_GUESS_LIKE,
    SPECIAL_RECOMMEND,
	PREVUE_FILM_LIST,
	HOT_FILM_LIST;
	@Override public int intValue() {return ordinal();}
}
