/*
 * Receives the outcome of each keepalive send and, when debug logging is on, logs success or
 * failure. The result object is not read, so a failed keepalive does not change the heartbeat
 * schedule.
 */
package com.velreren.video.player.controller;

import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.ApiException;
import com.velreren.video.utils.LogUtils;

final class HeartbeatCallback implements ApiCallback
{
    private static final String TAG = "Player/App/PlayerHeartbeat";

    HeartbeatCallback()
    {
        
    }

    @Override
    public void onSuccess(ApiResult apiResult)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "sendHeartbeat onSuccess");
        }
    }

    @Override
    public void onException(ApiException apiException)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "sendHeartbeat onException");
        }
    }
}
