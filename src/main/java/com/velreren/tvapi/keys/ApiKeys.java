package com.velreren.tvapi.keys;

/**
 * The signing key and application secret used to sign the play-address (m3u8) request.
 */
public final class ApiKeys {
	private final String signKey;
	private final String appSecret;

	public ApiKeys(String signKey, String appSecret) {
		// Null becomes "", so the getters never return null.
		this.signKey = signKey == null ? "" : signKey;
		this.appSecret = appSecret == null ? "" : appSecret;
	}

	public String getSignKey() {
		return signKey;
	}

	public String getAppSecret() {
		return appSecret;
	}
}
