/*
 * Handles register and partner ids and the key registration call. The callback object turns a
 * key-info result into a register id and a partner id, falling back to SdkInfo defaults for
 * missing parts, and stores both in PlayerSdkUtils. registerKey sends the device MAC, the current
 * register id and the domain key through Tv2Api.registerKey. All of these values come from
 * DeviceUtils2 and PlayerSdkUtils.
 */
package com.velreren.video.utils;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.velreren.tvapi.tv2.Tv2Api;
import com.velreren.tvapi.tv2.result.ApiResultManInfo;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.ApiException;
import com.velreren.video.player.SdkInfo;

/**
 * Fetch remote key data and register the sdk.
 *
 */
public final class KeyInfoFetcher {
    private static final String TAG = "PlayerSDK/KeyInfoFetchAndRegister";
    private static final String JSON_KEY_PARTNER_ID = "partnerId";

    static {
        // Each path through the callback stores both ids: decoded or default register id, and
        // parsed or default partner id. Failure and null results both end in the two defaults.
        new ApiCallback() {
            @Override
            public final void onSuccess(ApiResult result) {
                ApiResultManInfo result_ = (ApiResultManInfo) result;
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "fetchKeyInfo onSuccess: maininfo=" + result_);
                }

                String regid = null;
                String partenerId = null;
                if (null != result_) {
                    String json = result_.json;
                    String eU = result_.uuid;
                    // the id is a registration secret, so only its presence is logged
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "fetchKeyInfo result: u=" + (StringUtils2.isAllEmpty(eU) ? eU : "***")
                                + ", json=" + json);
                    }
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "fetchKeyInfo result: eU=" + (StringUtils2.isAllEmpty(eU) ? eU : "***"));
                    }
                    // A missing uuid goes straight to the default register id. A present one is
                    // Base64-decoded first.
                    if (StringUtils2.isAllEmpty(eU)) {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(TAG, "fetchKeyInfo: id is null, use default id.");
                        }
                        regid = SdkInfo.getImplementation().getDefaultRegisterId();
                    } else {
                        // Base64.decode throws IllegalArgumentException on malformed input, and
                        // nothing in this method catches it. The decoded bytes become text in the
                        // platform default charset.
                        eU = new String(Base64.decode(eU, Base64.DEFAULT));
                        // Input that decodes to no characters also falls back to the default
                        // register id.
                        if (StringUtils2.isAllEmpty(eU)) {
                            eU = SdkInfo.getImplementation().getDefaultRegisterId();
                        }
                        regid = eU;
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(TAG, "fetchKeyInfo: fectch id success, use it.");
                        }
                    }
                    // The register id is stored before the json is parsed, so it is kept even if
                    // parsing fails.
                    PlayerSdkUtils.setRegisterId(regid);

                    // A null parse result selects the default partner id. A parsed object without
                    // "partnerId" gives null, and PlayerSdkUtils.buildDomainKey then uses the
                    // default.
                    JSONObject jObj = JSONObject.parseObject(json);
                    if (jObj != null) {
                        partenerId = jObj.getString(JSON_KEY_PARTNER_ID);
                    } else {
                        partenerId = SdkInfo.getImplementation().getDefaultPartnerId();
                    }
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "fetchKeyInfo result: parterId=" + partenerId);
                    }
                    PlayerSdkUtils.setPartnerId(partenerId);
                } else {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "fetchKeyInfo: result is null, use default id.");
                    }
                    // A null result is treated like a failure: both ids fall back to the SdkInfo
                    // defaults.
                    regid = SdkInfo.getImplementation().getDefaultRegisterId();
                    PlayerSdkUtils.setRegisterId(regid);
                    partenerId = SdkInfo.getImplementation().getDefaultPartnerId();
                    PlayerSdkUtils.setPartnerId(partenerId);
                }
            }

            @Override
            public final void onException(ApiException exception) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "fetchKeyInfo onException: " + exception);
                }
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "fetchKeyInfo: exception occured, use default id.");
                }
                PlayerSdkUtils.setRegisterId(SdkInfo.getImplementation().getDefaultRegisterId());
                PlayerSdkUtils.setPartnerId(SdkInfo.getImplementation().getDefaultPartnerId());
            }
        };
    }

    public static void registerKey(Context context) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">>>createRegisterKey");
        }
        // getRegisterId returns the SdkInfo default if no id has been stored yet, so registration
        // can run before any key-info result arrives.
        String registKey = PlayerSdkUtils.getRegisterId();
        Tv2Api.registerKey(DeviceUtils2.getMacAddress(context), registKey,
                PlayerSdkUtils.buildDomainKey());
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "<<<createRegisterKey");
        }
    }

}
