package com.velreren.video.api;

import com.velreren.video.api.http.HttpDispatcherProvider;

/**
 * Makes sure the transport exists before the first vrs API is registered.
 */
public final class ApiSetup {
	private ApiSetup() {
	}

	public static void init() {
		// Only forces the shared dispatcher into existence; the returned value is unused.
		HttpDispatcherProvider.getDispatcher();
	}
}
