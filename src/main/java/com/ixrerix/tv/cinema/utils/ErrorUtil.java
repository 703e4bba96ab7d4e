/*
 * Pulls error codes out of request failures and sorts codes into network errors and codes that
 * should be reported.
 */
package com.ixrerix.tv.cinema.utils;

import android.util.Log;

import com.ixrerix.tv.cinema.dao.error.RequestThrowable;

public class ErrorUtil {

	private static final String TAG = "ErrorUtil";

	public static String getErrorCode(Throwable t) {
		Log.i(TAG, "getErrorCode tr " + t);
		if (t instanceof RequestThrowable) {
			return ((RequestThrowable) t).getCode();
		} else {
			return null;
		}
	}

	/**
	 * Returns defaultValue in place of null for any throwable that is not a RequestThrowable, null
	 * included.
	 */
	public static String getErrorCode(Throwable t, String defaultValue) {
		Log.i(TAG, "getErrorCode tr " + t + " defaultCode " + defaultValue);
		if (t instanceof RequestThrowable) {
			return ((RequestThrowable) t).getCode();
		} else {
			return defaultValue;
		}
	}

	/**
	 * code must be non-null because equals is called on it; exactly three E-codes count as network
	 * errors.
	 */
	public static boolean isNetError(String code) {
		return code.equals("E000006") || code.equals("E000001")
				|| code.equals("E000003");
	}

	/**
	 * 是否发送错误
	 */
	public static boolean sendError(String errorCode) {
		// equals is called on the literals, so a null errorCode matches none of them and yields
		// true; only the nine listed codes yield false.
		return !(("A000000".equals(errorCode)) || ("A30001".equals(errorCode))
				|| ("A30002".equals(errorCode))
				|| ("A30003".equals(errorCode))
				|| ("A30004".equals(errorCode))
				|| ("A70000".equals(errorCode))
				|| ("A70001".equals(errorCode))
				|| ("A70002".equals(errorCode))
				|| ("A20005".equals(errorCode)));
	}

}
