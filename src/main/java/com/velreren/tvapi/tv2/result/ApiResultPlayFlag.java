/*
 * Result whose version string decides the play flag through AdItemInfo's emptiness check.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.ads.AdItemInfo;
import com.velreren.video.api.ApiResult;

public class ApiResultPlayFlag extends ApiResult {
	public String version = "";
	
	/**
	 * Wraps version in a one-element array and returns true when AdItemInfo.isEmpty does not
	 * report that array as empty.
	 */
	public boolean getPlayFlag(){
		return !AdItemInfo.isEmpty(new String[]{version});
	}
}
