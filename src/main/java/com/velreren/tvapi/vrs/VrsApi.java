package com.velreren.tvapi.vrs;

import com.velreren.ads.AdItemInfo;
import com.velreren.tvapi.vrs.filter.ApiUrls;
import com.velreren.tvapi.vrs.filter.ResultCallback;
import com.velreren.tvapi.vrs.result.ApiResultUserInfo;
import com.velreren.tvapi.vrs.url.ParamUrl;

/**
 * Passport logins of the SDK's account: each takes (account, agent, partner id) and answers the
 * user (uid, cookie, membership).
 */
public final class VrsApi extends ApiBase {
	/**
	 * Each login template has five slots: account, agent and partner id from the caller, then the
	 * device id and auth id ParamUrl appends. The handler is null, so unlike AuthVipApi no
	 * AuthHandler check runs first.
	 */
	public static final ResultCallback<ApiResultUserInfo> subAccountLogin =
			AdItemInfo.register(new ParamUrl(ApiUrls.SUB_ACCOUNT_LOGIN), null, ApiResultUserInfo.class, "sub-account login");
	public static final ResultCallback<ApiResultUserInfo> stormTvLogin =
			AdItemInfo.register(new ParamUrl(ApiUrls.STORM_TV_LOGIN), null, ApiResultUserInfo.class, "storm tv login");
	public static final ResultCallback<ApiResultUserInfo> thirdPartyLogin =
			AdItemInfo.register(new ParamUrl(ApiUrls.THIRD_PARTY_LOGIN), null, ApiResultUserInfo.class, "third-party login");

	private VrsApi() {
	}
}
