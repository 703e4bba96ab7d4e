package com.velreren.tvapi.types;

/** Brand a play-count scale refers to. */
public enum Brand2 {
	/**
	 * Adding or reordering constants changes their ordinal() values and their compareTo order.
	 */
	QIYI, PPS, QIYI_PPS
}
