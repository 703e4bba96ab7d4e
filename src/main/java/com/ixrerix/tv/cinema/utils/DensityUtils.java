package com.ixrerix.tv.cinema.utils;

import android.content.Context;

/**
 * Converts dimension resources to pixels.
 */
public class DensityUtils {

	/**
	 * Pixel size of a dimension resource, rounded as Resources.getDimensionPixelSize does.
	 */
	public static int getPixelSize(Context context, int dimenRes) {
		// Fractions round to nearest, and any non-zero size gives at least 1 px.
		return context.getResources().getDimensionPixelSize(dimenRes);
	}
}
