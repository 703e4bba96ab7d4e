/*
 * Runs the repeating part of the heartbeat loop on the looper it is given, which PlayerHeartbeat
 * sets to the main looper. Each MESSAGE_HEARTBEAT_INTERVAL message sends one keepalive for the
 * owner's current video and then posts the next message. All request parameters and the delay are
 * read from the owner's fields.
 */
package com.velreren.video.player.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velreren.tvapi.vrs.FavoriteHistoryApi;
import com.velreren.video.utils.LogUtils;

final class HeartbeatHandler extends Handler
{
    private static final String TAG = "Player/App/PlayerHeartbeat";

    private PlayerHeartbeat owner;

    HeartbeatHandler(PlayerHeartbeat owner, Looper looper)
    {
        super(looper);
        
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "handleMessage(" + msg + ")");
        }

        switch (msg.what)
        {
            case PlayerHeartbeat.MESSAGE_HEARTBEAT_INTERVAL:
                if (LogUtils.mIsDebug)
                {
                    LogUtils.d(TAG, "sendHeartbeat");
                }

                // deviceId, clientVersion and the tv id are read from the owner at send time, so
                // changes to those fields apply to the next keepalive.
                FavoriteHistoryApi.keepaliveSendRequest.callAsync(new HeartbeatCallback(), owner.deviceId, owner.clientVersion, owner.video.getVrsTvId());

                // owner.heartbeatHandler is this handler. Clearing any pending copy first keeps at
                // most one heartbeat message queued. intervalMs is read at each repost, so a value
                // stored by HeartbeatIntervalCallback applies from the next delay on.
                owner.heartbeatHandler.removeMessages(PlayerHeartbeat.MESSAGE_HEARTBEAT_INTERVAL);
                owner.heartbeatHandler.sendEmptyMessageDelayed(PlayerHeartbeat.MESSAGE_HEARTBEAT_INTERVAL, owner.intervalMs);
                break;
            default:
                break;
        }
    }
}
