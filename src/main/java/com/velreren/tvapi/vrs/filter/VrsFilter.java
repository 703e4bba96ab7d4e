/*
 * Rewrites outgoing request URLs by filling the AUTHID placeholder in the m= and deviceId=
 * parameters with a cached auth id, and by turning nolimit=0 into nolimit=1 once ApiFilter reports
 * the device checked. One shared instance holds the auth id. When it is empty, interceptUrl starts
 * an asynchronous device check whose callback stores the returned id. The same call reads authId
 * right after starting that check, so it may still substitute the old empty value.
 */
package com.velreren.tvapi.vrs.filter;

import com.velreren.ads.AdItemInfo;
import com.velreren.tvapi.debug.DebugLog;
import com.velreren.tvapi.tv2.ApiFilter;
import com.velreren.tvapi.tv2.Tv2Api;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.video.api.ApiException;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.video.api.ApiInterceptor;

import java.util.LinkedList;
import java.util.List;

public final class VrsFilter implements ApiInterceptor {
    private static final VrsFilter INSTANCE = new VrsFilter();
    /**
     * Starts empty and is written by the callback on success or failure.
     */
    String authId = "";
    private List<String> urlList = new LinkedList<>();

    /* Stores the auth id returned by the device check request. */
    private class AuthIdItem implements ApiCallback<ApiResultDeviceCheck> {
        @Override
        public void onSuccess(ApiResultDeviceCheck result) {
            ApiResultDeviceCheck apiResultDeviceCheck = result;
            // A null result or null data leaves the previous id in place; only a failure clears
            // it.
            if (!(apiResultDeviceCheck == null || apiResultDeviceCheck.data == null)) {
                VrsFilter.this.setAuthId(apiResultDeviceCheck.data.authId);
            }
        }

        @Override
        public void onException(ApiException apiException) {
            // Clearing the id makes the next interceptUrl call start a new device check.
            VrsFilter.this.authId = "";
        }
    }

    public static VrsFilter getInstance() {
        return INSTANCE;
    }

    /* Replaces the AUTHID placeholder with the current auth id, requesting one when none is known yet. */
    @Override
    public final String interceptUrl(String content) {
        DebugLog.debug("VrsFilter", "filter-devCheck");
        if (content.contains("m=AUTHID") || content.contains("deviceId=AUTHID")) {
            // With authId "abc", "...&m=AUTHID&deviceId=AUTHID" becomes "...&m=abc&deviceId=abc"
            // and no request is sent.
            if (AdItemInfo.isEmpty(new String[]{this.authId})) {
                DebugLog.debug("VrsFilter", "filter-devCheck");
                Tv2Api.DEVICE_CHECK.executeAsync(new AuthIdItem());
            }
            if (content.contains("m=AUTHID")) {
                content = content.replace("m=AUTHID", "m=" + this.authId);
            }
            if (content.contains("deviceId=AUTHID")) {
                content = content.replace("deviceId=AUTHID", "deviceId=" + this.authId);
            }
        }
        if (!content.contains("nolimit=0")) {
            return content;
        }
        ApiFilter.getInstance();
        // The URL is returned unchanged unless the device check has passed.
        return ApiFilter.isDeviceChecked() ? content.replace("nolimit=0", "nolimit=1") : content;
    }

    @Override
    public final List<String> interceptConfigs(List<String> urlList2) {
        return urlList2;
    }

    public final void setUrlList(List<String> urlList2) {
        // Clearing first makes each call replace the stored entries rather than append to them.
        this.urlList.clear();
        this.urlList.addAll(urlList2);
    }

    public final void setAuthId(String authId2) {
        this.authId = authId2;
    }

    public static int getDefaultCode() {
        return 0;
    }

    public final String getAuthId() {
        // An empty id yields the placeholder, so a URL built from it still carries the token that
        // interceptUrl replaces.
        return AdItemInfo.isEmpty(new String[]{this.authId}) ? "AUTHID" : this.authId;
    }
}
