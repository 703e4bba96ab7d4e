/*
 * Common contract that PlayerFactory drives so it can swap between the MediaPlayer-based view and
 * the SDK-based view. Positions, durations and seek targets are in milliseconds. An implementation
 * may leave either play overload, login or bit-stream switching empty.
 */
package com.ixrerix.tv.player.core;

import android.view.SurfaceView;

import com.ixrerix.tv.player.data.PlayInfo;
import com.velreren.video.player.data.Definition;

public interface IPlayer {

    void gitvStop();

    void gitvSeekTo(int msec);

    void gitvStart();

    void gitvRelease();

    boolean gitvIsPlaying();

    int gitvGetDuration();

    int gitvGetBufferPercentage();

    void gitvSetPlayerCallback(PlayerManager playerManager);

    SurfaceView gitvGetSurfaceView();

    int gitvGetVideoWidth();

    int gitvGetVideoHeight();

    int gitvGetCurrentPosition();

    void gitvPause();

    void play(PlayInfo playInfo);

    void play(String url);

    void gitvShow();

    void gitvHide();

    boolean gitvAdIsPlaying();

    void gitvLogin(String outsideaccount);

    void gitvSwitchBitStream(Definition definition);
    
}
