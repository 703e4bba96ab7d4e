/*
 * Builds request URLs from a base template, adding the device ID and auth ID after the caller's
 * tokens as the last template arguments. With no tokens, the template is filled with the VRS key
 * alone. No headers are supplied.
 */
package com.velreren.tvapi.vrs.url;

import com.velreren.tvapi.BaseApiClient;
import com.velreren.tvapi.tv2.Tv2Api;
import com.velreren.tvapi.vrs.filter.VrsFilter;

import java.util.List;

public final class ParamUrl extends BaseApiClient {
	private String baseUrl = null;
	private boolean appendClientParams;
	private boolean appendDeviceParams;

	public ParamUrl(String baseUrl) {
		this.baseUrl = baseUrl;
		appendClientParams = true;
		appendDeviceParams = true;
	}

	@Override
	public final String buildUrl(String... tokens) {
		String url;
		if (tokens == null || tokens.length <= 0) {
			url = buildUrl(baseUrl, new String[] { Tv2Api.getInstance().getVrsKey() });
		} else {
			int newLength = tokens.length;
			// init params
			if (appendClientParams) {
				newLength++;
			}
			if (appendDeviceParams) {
				newLength++;
			}
			String[] newTokens = new String[newLength];
			for (int i = 0; i < tokens.length; i++) {
				newTokens[i] = tokens[i];
			}
			// finish init
			int count = newTokens.length - tokens.length;
			if (count == 1) {
				newTokens[tokens.length] = VrsFilter.getInstance().getAuthId();
			} else if (count == 2) {
				newTokens[tokens.length] = Tv2Api.getInstance().getDeviceId();
				newTokens[tokens.length + 1] = VrsFilter.getInstance().getAuthId();
			}
			url = buildUrl(baseUrl, newTokens);
		}
		return url;
	}

	@Override
	public final List<String> getHeaders() {
		return null;
	}

}
