/*
 * Builds a static lookup from error code strings to Android string resource ids, filled once when
 * the class loads, so a code can be turned into a localized message.
 */
package com.ixrerix.tv.cinema.dao.rule;

import com.ixrerix.tv.cinema.R;

import java.util.HashMap;

/**
 * 错误码
 */
public class ErrorCode {
	/**
	 * get returns null for any code that is not listed, and for null, so callers need a fallback
	 * message; keys must match exactly, including case and every zero.
	 */
	public static final HashMap<String, Integer> ERROR_MSGS = new HashMap<String, Integer>();

	static {
		ERROR_MSGS.put("61001", R.string.e61001);
		ERROR_MSGS.put("61002", R.string.e61002);
		ERROR_MSGS.put("61003", R.string.e61003);
		ERROR_MSGS.put("61004", R.string.e61004);
		ERROR_MSGS.put("61005", R.string.e61005);
		ERROR_MSGS.put("61006", R.string.e61006);
		ERROR_MSGS.put("61007", R.string.e61007);
		ERROR_MSGS.put("61008", R.string.e61008);
		ERROR_MSGS.put("61009", R.string.e61009);
		ERROR_MSGS.put("61010", R.string.e61010);
		ERROR_MSGS.put("61011", R.string.e61011);
		ERROR_MSGS.put("61012", R.string.e61012);
		ERROR_MSGS.put("61013", R.string.e61013);
		ERROR_MSGS.put("61014", R.string.e61014);
		ERROR_MSGS.put("61015", R.string.e61015);
		// All groups share one map, so a key repeated in another group would replace the earlier
		// resource id instead of adding a second entry.
		ERROR_MSGS.put("CDN000001", R.string.CDN000001);
		ERROR_MSGS.put("CDN000002", R.string.CDN000002);
		ERROR_MSGS.put("CDN000003", R.string.CDN000003);
		ERROR_MSGS.put("CDN000004", R.string.CDN000004);
		ERROR_MSGS.put("CDN000005", R.string.CDN000005);
		ERROR_MSGS.put("CDN000006", R.string.CDN000006);
		ERROR_MSGS.put("CDN000007", R.string.CDN000007);
		ERROR_MSGS.put("CDN000008", R.string.CDN000008);
		ERROR_MSGS.put("CDN000009", R.string.CDN000009);
		ERROR_MSGS.put("CDN0000010", R.string.CDN0000010);
		ERROR_MSGS.put("CDN0000011", R.string.CDN0000011);
		ERROR_MSGS.put("CDN0000012", R.string.CDN0000012);
		ERROR_MSGS.put("E000001", R.string.E000001);
	}
}
