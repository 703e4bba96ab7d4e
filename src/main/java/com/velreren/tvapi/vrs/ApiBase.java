package com.velreren.tvapi.vrs;

import com.velreren.tvapi.album.AlbumHolder;
import com.velreren.tvapi.debug.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shared helpers of the vrs API holders: the host rewrite and template filling.
 */
public class ApiBase {
	protected static final AlbumHolder albumHolder = new AlbumHolder();

	/**
	 * Fills the template's %s slots with the URL-encoded values, after the host rewrite. Without
	 * values the template is returned with only its host rewritten.
	 */
	protected static String buildUrl(String template, String[] values) {
		if (values == null || values.length == 0) {
			return AlbumHolder.rewriteHost(template);
		}
		Object[] encoded = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			encoded[i] = urlEncode(values[i]);
		}
		// The host is rewritten before the values go in, so the rewrite never touches an encoded
		// value.
		return String.format(AlbumHolder.rewriteHost(template), encoded);
	}

	private static String urlEncode(String value) {
		// Null and empty values both fill their slot with nothing, e.g. "albumInfo/%s/%s" with an
		// empty id becomes "albumInfo/x/".
		if (value == null || value.isEmpty()) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			DebugLog.error("URL Encode", e);
			return "";
		}
	}
}
