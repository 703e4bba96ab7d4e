package com.velreren.tvapi.types;

/** Kind of a recommended channel item. */
public enum RecommendType {
	/**
	 * Adding or reordering constants changes their ordinal() values and their compareTo order.
	 */
	RECOMMEND, PLAYLIST
}
