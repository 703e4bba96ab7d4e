/*
 * Joins several ids with commas into the single argument of one URL template; getHeaders returns
 * null, so no extra headers are sent.
 */
package com.velreren.tvapi.vrs.url;

import com.velreren.tvapi.BaseApiClient;

import java.util.List;

/**
 * URL of the several-resources request: the resource ids are sent as one comma-separated value.
 */
public final class MultiChannelLabelsRequest extends BaseApiClient {
	private final String urlTemplate;

	public MultiChannelLabelsRequest(String urlTemplate) {
		this.urlTemplate = urlTemplate;
	}

	@Override
	public final String buildUrl(String... ids) {
		// With no ids, the template is used as it is and only has its host rewritten.
		if (ids == null || ids.length == 0) {
			return templates.rewriteHost(urlTemplate);
		}
		StringBuilder joined = new StringBuilder();
		for (String id : ids) {
			// Null and empty ids are skipped, so ("a", "", "b") gives "a,b"; if every id is
			// skipped, one empty argument is still passed.
			if (id == null || id.isEmpty()) {
				continue;
			}
			if (joined.length() > 0) {
				joined.append(',');
			}
			joined.append(id);
		}
		return buildUrl(urlTemplate, new String[] { joined.toString() });
	}

	@Override
	public final List<String> getHeaders() {
		return null;
	}
}
