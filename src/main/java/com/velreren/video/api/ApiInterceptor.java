package com.velreren.video.api;

import java.util.List;

/**
 * Rewrites a request just before it is sent: its URL (placeholders, credentials; null cancels the
 * request) and its header list.
 */
public interface ApiInterceptor {
	/**
	 * Null means cancel, not "no change"; return the URL unchanged to keep it.
	 */
	String interceptUrl(String url);

	List<String> interceptConfigs(List<String> headers);
}
