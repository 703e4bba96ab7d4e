/*
 * Holds at most one IPlayer view as a full-size child and routes every playback call to it.
 * createPlayer tears down any previous player, builds the type chosen by a PlayerType code, then
 * adds and shows it. The other methods null-check mIPlayer and delegate, returning 0 or false when
 * there is no player. setPlayerManager reaches only the current player, so it has to follow each
 * createPlayer call.
 */
package com.ixrerix.tv.player.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrerix.tv.player.config.Constants;
import com.ixrerix.tv.player.data.PlayInfo;
import com.velreren.video.player.data.Definition;

public class PlayerFactory extends LinearLayout {

    private static final String TAG = PlayerFactory.class.getSimpleName();
    private Context mContext;
    private IPlayer mIPlayer;
    private LinearLayout.LayoutParams layoutParams;
    private long currentSysTimes = -1;

    public PlayerFactory(Context context) {
        super(context);
        mContext = context;
    }

    public PlayerFactory(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PlayerFactory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * A player built later by createPlayer starts without this manager.
     */
    public void setPlayerManager(PlayerManager playerManager) {
        if (mIPlayer != null) {
            mIPlayer.gitvSetPlayerCallback(playerManager);
        }
    }

    public void createPlayer(int playType) {
        createPlayer(playType, "");
    }

    /**
     * Stopping and releasing first keeps a single child view. Only IQIYI and YINHE build a player,
     * and outsideaccount is used only by the IQIYI view.
     */
    public void createPlayer(int playType, String outsideaccount) {
        if (mIPlayer != null) {
            stop();
            release();
        }
        switch (playType) {
            case Constants.PlayerType.IQIYI:
                mIPlayer = new IqiyiPlayerView(mContext, outsideaccount);
                break; 
            case Constants.PlayerType.YINHE:
                mIPlayer = new GitvPlayerView(mContext);
                break;
        }
        // Kept in a field because updateview edits these same params later.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView((View) mIPlayer, layoutParams);
        mIPlayer.gitvShow();
    }

    public void stop() {
        if (mIPlayer != null) {
            log("stop");
            mIPlayer.gitvStop();
        }
    }

    /**
     * Order: hide, free the engine, detach the view, then drop the reference so the null checks
     * elsewhere return defaults.
     */
    public void release() {
        if (mIPlayer != null) {
            log("release");
            mIPlayer.gitvHide();
            mIPlayer.gitvRelease();
            removeView((View) mIPlayer);
            mIPlayer = null;
        }
    }

    public void seekTo(int msec) {
        if (mIPlayer != null) {
            log("seekTo:" + msec);
            mIPlayer.gitvSeekTo(msec);
        }
    }

    public void start() {
        if (mIPlayer != null) {
            log("start");
            mIPlayer.gitvStart();
        }
    }

    public boolean isPlaying() {
        return mIPlayer != null ? mIPlayer.gitvIsPlaying() : false;
    }

    public int getDuration() {
        return mIPlayer != null ? mIPlayer.gitvGetDuration() : 0;
    }

    public int getBufferPercentage() {
       return mIPlayer != null ? mIPlayer.gitvGetBufferPercentage() : 0;
    }

    public int getCurrentPosition() {
        return mIPlayer != null ? mIPlayer.gitvGetCurrentPosition() : 0;
    }

    public void pause() {
        if (mIPlayer != null) {
            mIPlayer.gitvPause();
        }
    }

    public void play(String playPath) {
        if (mIPlayer != null) {
            mIPlayer.play(playPath);
        }
    }

    public void play(PlayInfo playInfo) {
        if (mIPlayer != null) {
            mIPlayer.play(playInfo);
        }
    }

    public int getPlayWidth() {
        return mIPlayer != null ? mIPlayer.gitvGetVideoWidth() : 0;
    }

    public int getPlayHeight() {
        return mIPlayer != null ? mIPlayer.gitvGetVideoHeight() : 0;
    }

    public void gitvLogin(String account) {
        if (mIPlayer != null) {
            mIPlayer.gitvLogin(account);
        }
    }

    public void switchBitStream(Definition definition) {
        if (mIPlayer != null) {
            mIPlayer.gitvSwitchBitStream(definition);
        }
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Each cast truncates toward zero, e.g. a width of 1280.9 becomes 1280. The params go to the
     * player's SurfaceView; any exception, such as no player having been created or no surface
     * view being returned, is printed and swallowed.
     */
    public void updateview(float width, float height, float topMargin, float leftMargin) {
        try {
            layoutParams.width = (int) width;
            layoutParams.height = (int) height;
            layoutParams.topMargin = (int) topMargin;
            layoutParams.leftMargin = (int) leftMargin;
            mIPlayer.gitvGetSurfaceView().setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
