package com.velreren.tvapi.types;

/** The partner platform's membership flavour (also the platform type passed to Tv2Api). */
public enum VipType {
	/**
	 * Adding or reordering constants changes their ordinal() values and their compareTo order.
	 */
	NORMAL, YINHEVIP
}
