package com.velreren.tvapi.vrs;

import com.velreren.ads.AdItemInfo;
import com.velreren.tvapi.vrs.filter.ApiUrls;
import com.velreren.tvapi.vrs.filter.AuthHandler;
import com.velreren.tvapi.vrs.filter.ResultCallback;
import com.velreren.tvapi.vrs.result.ApiResultAuthVipVideo;
import com.velreren.tvapi.vrs.url.ParamUrl;

/**
 * Play authorisation of a paid video: (tv id, vid, platform, device uuid, cookie) answers whether
 * it may be watched or previewed. The session check of AuthHandler runs first (an expired cookie
 * cancels the request).
 */
public final class AuthVipApi extends ApiBase {
	/**
	 * Callers pass five values (tv id, vid, platform, uuid, cookie). ParamUrl appends the device
	 * id and auth id to fill the template's seven slots.
	 */
	public static final ResultCallback<ApiResultAuthVipVideo> AUTH_VIP_VIDEO =
			AdItemInfo.register(new ParamUrl(ApiUrls.AUTH_VIP_VIDEO), AuthHandler.getInstance(), ApiResultAuthVipVideo.class, "VIP play authorisation", false);

	private AuthVipApi() {
	}
}
