/*
 * Background job that calls the M3U8 api with params, tv id, vid, uid and cookie, and returns
 * {M3u8Info, ApiException} in the order VideoFetchTask unpacks them.
 */
package com.velreren.video.player.data;

import com.velreren.tvapi.KeyValueList;
import com.velreren.tvapi.vrs.PlayInfoApi;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.video.api.ApiException;

/**
 * The Class M3u8Fetch, a {@link ApiProvider.ApiJob} for fetching M3U8 api
 * info.
 */
final class M3u8Fetch extends ApiProvider.ApiJob {

    M3u8Fetch(Object... params) {
        super(params);
    }

    @Override
    public final Object[] onRun(Object... params) {
        // Whichever slot the callback does not fill stays null.
        M3u8Info[] ry = new M3u8Info[1];
        ApiException[] token = new ApiException[1];
        // params must hold a KeyValueList followed by four strings, in that order.
        PlayInfoApi.M3U8_FROM_TVID_VID.call(new M3u8Callback(ry, token), (KeyValueList) params[0], (String) params[1],
                (String) params[2], (String) params[3], (String) params[4]);
        return new Object[] { ry[0], token[0] };
    }
}
