package com.velreren.video.api.http;

import java.util.List;

/**
 * How the transport talks to the request that started it: the request may rewrite its URL and
 * headers just before sending (processUrl returning null cancels it), then receives the body
 * with the HTTP status code and the measured request times (ms), or the failure.
 */
public interface HttpListener {
	void onSuccess(String body, String httpCode, List<Integer> requestTimes);

	void onException(Exception e, String httpCode, String body, List<Integer> requestTimes);

	/**
	 * Called on the request thread; a RuntimeException thrown here or in processConfigs arrives at
	 * onException with httpCode "" and a null body.
	 */
	String processUrl(String url);

	List<String> processConfigs(List<String> headers);
}
