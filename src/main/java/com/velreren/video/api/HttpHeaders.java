package com.velreren.video.api;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of request headers, handed to the transport as "name:value" entries.
 */
public final class HttpHeaders {
	private final List<String> entries = new ArrayList<String>();

	public HttpHeaders add(String name, String value) {
		// Nothing is trimmed or checked here; the transport trims and drops entries without a
		// name.
		entries.add(name + ":" + value);
		return this;
	}

	public List<String> toList() {
		// A copy, so later adds do not change a list already handed out.
		return new ArrayList<String>(entries);
	}
}
