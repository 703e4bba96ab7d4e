package com.velreren.tvapi.vrs.filter;

import com.velreren.video.api.HttpCallback;

/*
 * Callback for the logout request; its response is ignored.
 */
final class LogoutCallback implements HttpCallback {

	/**
	 * Logout is fire-and-forget; neither outcome is acted on.
	 */
	@Override
	public void onError(Exception e) {
		// NO need to deal with any response data
	}

	@Override
	public void onSuccess(String url) {
		// NO need to deal with any response data
	}

}
