package com.velreren.tvapi.album;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK's host rewrite: every URL the SDK sends goes to the one server named by the system
 * property {@code cinema.server} (default http://127.0.0.1:18480). The original host is kept as
 * the first path segment, so "http://data2.itv.mediahub.example/itv/x?a=1" becomes
 * "http://127.0.0.1:18480/data2.itv.mediahub.example/itv/x?a=1" and host-based checks on the
 * URL (for example "data2.itv") still see it. Rewriting is idempotent.
 */
public class AlbumHolder {
	public static final String SERVER_PROPERTY = "cinema.server";
	public static final String DEFAULT_SERVER = "http://127.0.0.1:18480";

	/**
	 * The host group is everything up to the first '/', '?' or '#', port included. DOTALL lets the
	 * rest take newlines.
	 */
	private static final Pattern ABSOLUTE = Pattern.compile("^(https?)://([^/?#]+)(.*)$", Pattern.DOTALL);

	public AlbumHolder() {
	}

	/** The server every SDK request goes to, without a trailing slash. */
	private static String getServer() {
		// The property is read on every call, so a change applies to the next request.
		String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server;
	}

	public static String rewriteHost(String url) {
		if (url == null) {
			return null;
		}
		String server = getServer();
		// A URL that is already rewritten passes through unchanged, which keeps rewriting
		// idempotent.
		if (url.startsWith(server + "/") || url.equals(server)) {
			return url;
		}
		Matcher m = ABSOLUTE.matcher(url);
		if (!m.matches()) {
			// Relative and non-http URLs are left as they are.
			return url;
		}
		String host = m.group(2);
		String rest = m.group(3);
		if (rest.length() > 0 && rest.charAt(0) != '/') {
			rest = "/" + rest;
		}
		return server + "/" + host + rest;
	}
}
