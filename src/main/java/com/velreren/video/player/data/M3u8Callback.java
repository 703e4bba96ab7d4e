/*
 * Writes the outcome of an M3U8 api call into slot 0 of one of two caller-owned arrays, so
 * M3u8Fetch can read the info or the error once the call returns.
 */
package com.velreren.video.player.data;

import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;

/**
 * The Class M3u8Callback, an implementation of {@link ApiCallback} for
 * receiving M3U8 api info.
 */
final class M3u8Callback implements ApiCallback {
    private M3u8Info[] models;

    private ApiException[] errors;

    M3u8Callback(M3u8Info[] models, ApiException[] errors) {
        this.models = models;
        this.errors = errors;
    }

    @Override
    public final void onSuccess(ApiResult result) {
        // The cast expects the M3U8 api to deliver an ApiResultM3u8.
        ApiResultM3u8 apiResult = (ApiResultM3u8) result;
        models[0] = apiResult.data;
    }

    @Override
    public final void onException(ApiException exception) {
        errors[0] = exception;
    }
}
