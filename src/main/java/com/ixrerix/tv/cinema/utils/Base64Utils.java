/*
 * Encodes a string's default-charset bytes as single-line Base64 without line breaks.
 */
package com.ixrerix.tv.cinema.utils;

import android.util.Base64;

public class Base64Utils {

	public static String encode(String encodeStr) {
		return Base64.encodeToString(encodeStr.getBytes(), Base64.NO_WRAP);
	}
}
