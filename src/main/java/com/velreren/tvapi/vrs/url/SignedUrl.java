/*
 * Fills a template from exactly three caller values, each URL-encoded, plus a fixed fourth value
 * "1,2,7".
 */
package com.velreren.tvapi.vrs.url;

import com.velreren.tvapi.BaseApiClient;
import com.velreren.tvapi.album.AlbumHolder;

import java.util.List;

public final class SignedUrl extends BaseApiClient {
	private String urlTemplate;

	public SignedUrl(String urlTemplate) {
		this.urlTemplate = urlTemplate;
	}

	@Override
	public final String buildUrl(String... params) {
		String url;
		if (params != null && params.length == 3) {
			String[] realParams = new String[4];
			for (int i = 0; i < params.length; i++) {
				realParams[i] = urlEncode(params[i]);
			}
			realParams[3] = "1,2,7";
			url = buildUrl(urlTemplate, realParams);
		} else {
			// Any other argument count returns the template with only its host rewritten and its
			// placeholders left unfilled.
			url = AlbumHolder.rewriteHost(urlTemplate);
		}
		return url;
	}

	@Override
	public final List<String> getHeaders() {
		return null;
	}

}
