/*
 * Intercepts each outgoing URL and looks for an auth-cookie style parameter. If one is found, it
 * requests account info for that value and the current user ID. If the stored authCode then equals
 * A00005, it sends a logout request and returns null instead of the URL. authCode is shared state:
 * AuthCodeCallback writes it, and both interceptUrl and isSessionValid read it. interceptConfigs
 * returns its list unchanged.
 */
package com.velreren.tvapi.vrs.filter;

import com.velreren.tvapi.album.AlbumHolder;
import com.velreren.tvapi.tv2.Tv2Api;
import com.velreren.video.api.ApiInterceptor;
import com.velreren.video.api.http.HttpDispatcher;
import com.velreren.video.api.http.HttpDispatcherProvider;

import java.util.List;

public final class AuthHandler implements ApiInterceptor {
	private static final AuthHandler instance = new AuthHandler();
	private static HttpDispatcher requestManager = HttpDispatcherProvider.getDispatcher();
	String authCode = "";

	public static AuthHandler getInstance() {
		return instance;
	}

	@Override
	public String interceptUrl(String url) {
		boolean needAuth = false;
		String authCookieTag = null;
		if (url != null) {
			if (url.contains("auth") || url.contains("authcookie") || url.contains("P00001")) {
				for (String s : url.split("&")) {
					String[] tmp = s.split("=");
					// Only pairs that split into exactly two parts count. For example,
					// "authcookie=abc" gives the tag "abc", and the first matching key wins.
					if (tmp.length == 2
							&& (tmp[0].contains("auth") || tmp[0].contains("authcookie") || tmp[0]
									.contains("P00001"))) {
						// auth认证URL
						authCookieTag = tmp[1];
						break;
					}
				}
			}
			if (authCookieTag != null) {
				String authUrl = String.format(ApiUrls.ACCOUNT_INFO_URL, authCookieTag,
						Tv2Api.getInstance().getUserId());
				Tv2Api.getAlbumHolder();
				requestManager.request(AlbumHolder.rewriteHost(authUrl),
						new AuthCodeCallback(AuthHandler.this), "获取帐号信息");
				if (authCode != null && authCode.equals("A00005")) {
					authUrl = String.format(ApiUrls.LOGOUT_URL, authCookieTag, Tv2Api.getInstance().getUserId());
					Tv2Api.getAlbumHolder();
					requestManager.request(AlbumHolder.rewriteHost(authUrl), new LogoutCallback(), "用户登出");
					needAuth = true;
				}
			}
		}
		// A null return cancels the URL in CacheRequest.processUrl. Any other URL passes through
		// as given.
		return needAuth ? null : url;
	}

	@Override
	public List<String> interceptConfigs(List<String> urls) {
		return urls;
	}

	public boolean isSessionValid() {
		// A null or empty code counts as valid, and only A00005 marks the session invalid.
		return authCode == null || !authCode.equals("A00005");
	}
}
