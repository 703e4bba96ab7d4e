/*
 * Plain field holder of paths, platform and domain URL, with no methods or checks.
 */
package com.iqiyi.player.nativemediaplayer;

/**
 * Process-wide parameters of InitializeIQiyiPlayer.
 */
public class PlayerInitParam {
	public String module_path_json;
	public String ad_cache_path;
	public String config_path;
	public Platform platform;
	public String domain_url;
}
