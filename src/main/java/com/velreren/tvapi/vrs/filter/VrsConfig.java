/*
 * A UrlBuilder that also exposes one configuration string.
 */
package com.velreren.tvapi.vrs.filter;

import com.velreren.video.api.UrlBuilder;

public interface VrsConfig extends UrlBuilder {
	public String getConfigValue();
}
