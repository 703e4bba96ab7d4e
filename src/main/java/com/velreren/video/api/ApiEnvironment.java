package com.velreren.video.api;

import com.velreren.video.api.http.HttpDispatcherProvider;

/**
 * Makes sure the transport exists before the first tv2 API is used.
 */
public final class ApiEnvironment {
	private ApiEnvironment() {
	}

	public static void init() {
		// Calling the provider loads its class, which creates the one dispatcher; the returned
		// value is not needed.
		HttpDispatcherProvider.getDispatcher();
	}
}
