package com.velreren.tvapi.vrs.filter;

import com.velreren.video.api.ApiConfig;

/**
 * Adds a single config value to the base API config.
 */
public interface VrsConfig extends ApiConfig {
	public String getConfigValue();
}
