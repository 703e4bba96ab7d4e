/*
 * Handles the reply to the keepalive-interval request. On success it stores the interval, given in
 * seconds, into the owner's intervalMs, which the task and handler use as the delay between
 * keepalives. On failure it only logs, so the owner keeps its 30 s default or the last received
 * value.
 */
package com.velreren.video.player.controller;

import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.ApiException;
import com.velreren.video.utils.LogUtils;

final class HeartbeatIntervalCallback implements ApiCallback
{
    private static final String TAG = "Player/App/PlayerHeartbeat";

    private PlayerHeartbeat owner;

    HeartbeatIntervalCallback(PlayerHeartbeat owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ApiResult apiResult)
    {
        ApiResultKeepaliveInterval result = (ApiResultKeepaliveInterval)apiResult;
        
        // Seconds to milliseconds: a reply interval of 45 gives intervalMs = 45000.
        owner.intervalMs = result.data.interval * 1000;
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "get keepAliveInterval onSuccess" + " + ( interval=" + owner.intervalMs + ")");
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
