package com.velreren.tvapi.types;

/** Operating mode of the API layer. */
public enum Mode {
	/**
	 * Adding or reordering constants changes their ordinal() values and their compareTo order.
	 */
	NORMAL, DEBUG
}
