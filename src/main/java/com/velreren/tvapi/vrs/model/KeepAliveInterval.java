/*
 * Keep-alive interval and auth cookie; isAuthCookiIsEmpty hands the emptiness check of authcookie
 * to AdItemInfo.isAllEmpty.
 */
package com.velreren.tvapi.vrs.model;

import com.velreren.ads.AdItemInfo;

public class KeepAliveInterval extends Model {
	public int interval;
	public String authcookie;

	public boolean isAuthCookiIsEmpty() {
		return AdItemInfo.isAllEmpty(new String[] { authcookie });
	}
}
