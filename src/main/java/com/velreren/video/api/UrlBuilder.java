package com.velreren.video.api;

import java.util.List;

/**
 * Builds the URL of one API from the caller's arguments, and names the headers ("key:value")
 * sent with it (null for none).
 */
public interface UrlBuilder {
	String buildUrl(String... params);

	List<String> getHeaders();
}
