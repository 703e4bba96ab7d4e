package com.velreren.tvapi.types;

/** Content package a VIP account holds. */
public enum PackageLevel {
	/**
	 * Adding or reordering constants changes their ordinal() values and their compareTo order.
	 */
	NO_PACKAGE, GOLD_PACKAGE, SILVER_PACKAGE, PLATINUM_PACKAGE
}
