/*
 * Stores the "code" field of an account-info response in the handler's authCode, and resets it to
 * empty on a network error or unparsable JSON.
 */
package com.velreren.tvapi.vrs.filter;

import com.velreren.video.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class AuthCodeCallback implements HttpCallback {

	/**
	 * Handler whose authCode is set from the response.
	 */
	private AuthHandler handler;

	AuthCodeCallback(AuthHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onError(Exception e) {
		handler.authCode = "";
	}

	@Override
	public void onSuccess(String json) {
		// A null body leaves the previous authCode unchanged.
		if (json != null) {
			try {
				JSONObject obj = new JSONObject(json);
				handler.authCode = obj.getString("code");
			} catch (JSONException e) {
				handler.authCode = "";
				e.printStackTrace();
			}
		}
	}
}
