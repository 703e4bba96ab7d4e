package com.velreren.video.api;

/**
 * An ApiException made by the SDK itself rather than from a server answer (for example a
 * time-out while waiting for one).
 */
public class ApiError extends ApiException {
	private static final long serialVersionUID = 1L;

	public ApiError(String message, String code, String httpCode, String url) {
		// Goes through the four-argument constructor, so the exception class stays "".
		super(message, code, httpCode, url);
	}
}
