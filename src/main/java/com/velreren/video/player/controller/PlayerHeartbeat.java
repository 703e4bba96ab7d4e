/*
 * Sends periodic keepalive requests for one PlaybackInfo. startHeartbeat runs HeartbeatTask on a
 * new thread, which asks for the interval, sends the first keepalive and posts a delayed message
 * to a HeartbeatHandler bound to the main looper. Each handled message sends another keepalive and
 * reposts itself, so the loop continues until stopHeartbeat empties the handler's queue. deviceId,
 * clientVersion, video and intervalMs are package-visible state: the handler and task read them,
 * and HeartbeatIntervalCallback writes intervalMs.
 */
package com.velreren.video.player.controller;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.velreren.tvapi.vrs.FavoriteHistoryApi;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

/**
 * VRS播放心跳往服务器端的上报
 */
public final class PlayerHeartbeat
{

    static final int MESSAGE_HEARTBEAT_INTERVAL = 1;

    /**
     * Bound to the main looper, so handleMessage runs on the main thread even though the first
     * message is posted from the task thread.
     */
    @SuppressLint("HandlerLeak")
    Handler heartbeatHandler = new HeartbeatHandler(this, Looper.getMainLooper());
    
    PlaybackInfo video;
    String deviceId;
    String clientVersion;
    /**
     * Delay in milliseconds between keepalives.
     */
    int intervalMs;

    public PlayerHeartbeat(PlaybackInfo video)
    {
        this.deviceId = PlayerSdkUtils.getAccountManager().getDeviceId();
        this.clientVersion = PlayerSdkUtils.buildDomainKey();
        // Default of 30 s, used until an interval reply replaces it.
        this.intervalMs = 30 * 1000;
        
        this.video = video;
    }
    
    public void startHeartbeat()
    {
        // Each call starts a separate thread and sends another immediate keepalive. The
        // removeMessages step in the task keeps only one delayed message queued.
        new Thread(new HeartbeatTask(), "player heartbeat").start();
    }
    
	public void stopHeartbeat()
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(TAG, "stopHeartbeat");
		}
		
		// A null token removes every pending message and callback on this handler. This drops the
		// queued heartbeat, and since only handleMessage and the task post new ones, the loop
		// ends.
		heartbeatHandler.removeCallbacksAndMessages(null);
	}

    /**
     * 播放心跳任务
     */
    final class HeartbeatTask implements Runnable
    {
        @Override
        public void run()
        {
            // request keepalive interval
            FavoriteHistoryApi.keepaliveIntervalRequest.callAsync(new HeartbeatIntervalCallback(PlayerHeartbeat.this), deviceId);

            if (LogUtils.mIsDebug)
            {
                LogUtils.d(TAG, "sendHeartbeat");
            }
            
            FavoriteHistoryApi.keepaliveSendRequest.callAsync(new HeartbeatCallback(), deviceId, clientVersion, video.getVrsTvId());

            // The first delay uses intervalMs as it stands when this line runs, which is the
            // default unless an interval reply was already stored.
            heartbeatHandler.removeMessages(MESSAGE_HEARTBEAT_INTERVAL);
            heartbeatHandler.sendEmptyMessageDelayed(MESSAGE_HEARTBEAT_INTERVAL, intervalMs);
        }
    };
    
    private static final String TAG = "Player/App/PlayerHeartbeat";

}
