package com.velreren.tvapi.vrs.filter;

import com.velreren.video.api.ResponseCallback;

/*
 * Callback for the logout request; its response is ignored.
 */
final class LogoutCallback implements ResponseCallback {

	/**
	 * Logout is fire-and-forget; neither outcome is acted on.
	 */
	@Override
	public void onFailed() {
		// NO need to deal with any response data
	}

	@Override
	public void onResult(String url) {
		// NO need to deal with any response data
	}

}
