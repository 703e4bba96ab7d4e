package com.velreren.video.api;

/**
 * Result of a plain HTTP GET: the body of a 2xx answer, or the failure.
 */
public interface HttpCallback {
	/**
	 * Non-2xx answers go to onError, not here, even when they carry a body.
	 */
	void onSuccess(String body);

	void onError(Exception e);
}
