package com.velreren.video.api.http;

/**
 * Hands out the one transport every SDK API goes through.
 */
public final class HttpDispatcherProvider {
	/**
	 * Created once when the class loads; the init methods call getDispatcher to trigger that
	 * early.
	 */
	private static final HttpDispatcher DISPATCHER = new HttpDispatcher();

	private HttpDispatcherProvider() {
	}

	public static HttpDispatcher getDispatcher() {
		return DISPATCHER;
	}
}
