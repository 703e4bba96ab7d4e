/*
 * Wraps whichever IHybridPlayer MovieManager hands out for the current video's player type, so
 * callers see one player even when the inner one is swapped. Calls made before an inner player
 * exists are recorded (seek position, skip flags, video holders, target state). syncPlayer2, run
 * from prepareAsync and switchBitStream, then fetches or replaces the inner player and pushes that
 * state and the listeners onto it. Inner-player events come back through the listener fields and
 * go to the base class's notify methods. The surface callback on the MovieVideoView tracks the
 * holder and size, and completion handling starts the next video itself when the inner player
 * could not take it.
 */
package com.velreren.video.player.player;

import android.view.SurfaceHolder;

import com.velreren.video.network.NetWorkObserver;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.PreviewInfo;
import com.velreren.video.player.error.DebugSdkError;
import com.velreren.video.player.util.PlayerUtils;
import com.velreren.video.player.job.JobError;
import com.velreren.video.utils.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class MoviePlayer extends AbstractHybridPlayer
{

    /**
     * Needs both an inner player and a view, otherwise returns without touching the display
     * fields. Position comes from the view's on-screen location, size from the last surface
     * dimensions; e.g. a view at (0, 120) with a 1920x960 surface sends [0, 120] and [1920, 960].
     */
    private void updateDisplayRect()
    {
        if (hybridPlayer == null || videoView == null)
        {
            return;
        } else
        {
            int ai[] = new int[2];
            videoView.getLocationOnScreen(ai);
            displayLeft = ai[0];
            displayTop = ai[1];
            int ai1[] = new int[2];
            ai1[0] = displayWidth;
            ai1[1] = displayHeight;
            hybridPlayer.setDisplayRect(ai, ai1);
            return;
        }
    }

    private void checkNextCanFilled2()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(logTag3, (new StringBuilder("checkNextCanFilled()")).append(isAsyncPost()).toString());
        }
        // Nothing to do without an inner player, when neither side has a next video, or when the
        // inner player already holds an equal next video.
        if (hybridPlayer == null || nextVideoHolder.video == null && hybridPlayer.getNextVideo() == null || nextVideoHolder.video != null && nextVideoHolder.video.equals(hybridPlayer.getNextVideo()))
        {
            return;
        }
        if (nextVideoHolder.video != null)
        {
            // A next video of the same player type is handed to the inner player; a different type
            // cannot go there, so the inner next is cleared and nextVideoFilled=false leaves the
            // switch to the completion handlers in stateChangedListener2.
            if (MovieManager.getInstance().getPlayerType(nextVideoHolder.video) == hybridPlayer.getType())
            {
                nextVideoFilled = true;
                hybridPlayer.setNextVideo(nextVideoHolder.video);
                return;
            } else
            {
                nextVideoFilled = false;
                hybridPlayer.setNextVideo(null);
                return;
            }
        } else
        {
            // The next video was dropped here while the inner player still had one: clear it
            // there, and with nothing pending mark filled so completion handlers do not try to
            // chain.
            nextVideoFilled = true;
            hybridPlayer.setNextVideo(null);
            return;
        }
    }

    /**
     * Builds the state snapshot appended to debug log lines; it changes no state.
     */
    private String isAsyncPost()
    {
        return (new StringBuilder(" ")).append(logTag3).append("(").append("mCurrentState=").append(currentState).append(", mTargetState=").append(targetState).append(", mNextVideoFilled=").append(nextVideoFilled).append(", mSeekWhenInited=").append(seekWhenInited).append(", mCurDefinition=").append(definitionIndex).append(", mSwitchingBitStream=").append(switchingBitStream).append(", mSwitchPlayerForDifBitStream=").append(switchingPlayer).append(", mSurfaceHolder=").append(surfaceHolder).append(", mPlayer=").append(hybridPlayer).append(", mVideo=").append(currentVideoHolder).append(", mNextVideo=").append(nextVideoHolder).append(")").toString();
    }

    private void stopPlayer(boolean flag)
    {
        // With flag true this is a full stop: both video holders and the skip flags are cleared
        // and the target state drops to 1 unless it is 0. With false, as used when chaining to the
        // next video, the holders are kept.
        if (flag)
        {
            currentVideoHolder.clear();
            nextVideoHolder.clear();
            skipAd = false;
            skipHeadAndTail = false;
            nextVideoFilled = false;
            if (targetState.get() != 0)
            {
                targetState.set(1);
            }
        }
        if (hybridPlayer != null)
        {
            hybridPlayer.stop();
            // Read after stop so it reflects where playback stopped.
            stoppedPosition = hybridPlayer.getStoppedPosition();
        }
    }

    private void syncPlayer2()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(logTag3, (new StringBuilder(">> syncPlayer()")).append(isAsyncPost()).toString());
        }
        // The type comes from the current video, so setVideo must have run first; it decides
        // whether the manager reuses or replaces the inner player.
        int i = MovieManager.getInstance().getPlayerType(currentVideoHolder.video);
        IHybridPlayer ihybridplayer = hybridPlayer;
        int j;
        if (hybridPlayer != null)
        {
            // Read before getPlayer2, because a type change makes the manager release the old
            // player; -1 stands for no previous player.
            j = hybridPlayer.getStoppedPosition();
        } else
        {
            j = -1;
        }
        hybridPlayer = MovieManager.getInstance().getPlayer2(i);
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(logTag3, (new StringBuilder("syncPlayer() new player=")).append(hybridPlayer).toString());
        }
        // A seek requested while no inner player existed is applied now, to whichever player was
        // returned, then reset to -1 so it runs once.
        if (seekWhenInited >= 0)
        {
            hybridPlayer.seekTo(seekWhenInited);
            seekWhenInited = -1;
        }
        // Only a newly obtained instance needs wiring; a reused one already carries these
        // listeners, the surface and the video from an earlier pass.
        if (hybridPlayer != ihybridplayer)
        {
            stoppedPosition = j;
            hybridPlayer.setOnBitStreamChangedListener(bitStreamChangedListener2);
            hybridPlayer.setOnBufferChangedListener(bufferChangedListener2);
            hybridPlayer.setOnCacheUpdateListener(cacheUpdateListener2);
            hybridPlayer.setOnInfoListener(infoListener);
            hybridPlayer.setOnPlayNextListener(playNextListener2);
            hybridPlayer.setOnSeekChangedListener(seekChangedListener2);
            hybridPlayer.setOnStateChangedListener(stateChangedListener2);
            hybridPlayer.setOnSubtitleUpdateListener(subtitleUpdateListener2);
            hybridPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener2);
            hybridPlayer.setOnPreprocessListener(preprocessListener3);
            hybridPlayer.setOnNativePlayerInfoReadyListener(nativePlayerInfoReadyListener2);
            // If the surface is not up yet, surfaceCreated attaches it later.
            if (videoView.isSurfaceAvailable())
            {
                hybridPlayer.setDisplay(videoView.getHolder());
                displayWidth = videoView.getSurfaceWidth();
                displayHeight = videoView.getSurfaceHeight();
                updateDisplayRect();
            }
            hybridPlayer.setVideo(currentVideoHolder.video);
            hybridPlayer.setSkipAd(skipAd);
            hybridPlayer.setSkipHeadAndTail(skipHeadAndTail);
            hybridPlayer.setOnSurfaceSizeChangedListener(surfaceSizeListener);
        }
        // Runs last so the next video is checked against the type of the player just chosen.
        checkNextCanFilled2();
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(logTag3, (new StringBuilder("<< syncPlayer()")).append(isAsyncPost()).toString());
        }
    }

    /**
     * These queries fall back when there is no inner player: counters, percents and position read
     * 0, duration reads -1.
     */
    public final int getAdCountDown()
    {
        int i;
        if (hybridPlayer != null)
        {
            i = hybridPlayer.getAdCountDown();
        } else
        {
            i = 0;
        }
        return i;
    }

    public final int getBufferPercent()
    {
        int i;
        if (hybridPlayer != null)
        {
            i = hybridPlayer.getBufferPercent();
        } else
        {
            i = 0;
        }
        return i;
    }

    public final int getCachePercent()
    {
        int i;
        if (hybridPlayer != null)
        {
            i = hybridPlayer.getCachePercent();
        } else
        {
            i = 0;
        }
        return i;
    }

    public final int getCurrentPosition()
    {
        int i;
        if (hybridPlayer != null)
        {
            i = hybridPlayer.getCurrentPosition();
        } else
        {
            i = 0;
        }
        return i;
    }

    public final int getDuration()
    {
        int i;
        if (hybridPlayer != null)
        {
            i = hybridPlayer.getDuration();
        } else
        {
            i = -1;
        }
        return i;
    }

    /**
     * Asks MovieManager rather than the inner player, so it reports the type the current video
     * needs even before syncPlayer2 has run; -1 without a video.
     */
    public final int getType()
    {
        int i;
        if (currentVideoHolder.video != null)
        {
            i = MovieManager.getInstance().getPlayerType(currentVideoHolder.video);
        } else
        {
            i = -1;
        }
        return i;
    }

    public final boolean isAdPlaying()
    {
        boolean flag;
        if (hybridPlayer != null)
        {
            flag = hybridPlayer.isAdPlaying();
        } else
        {
            flag = false;
        }
        return flag;
    }

    public final boolean isInPlaybackState()
    {
        boolean flag;
        if (hybridPlayer != null)
        {
            flag = hybridPlayer.isInPlaybackState();
        } else
        {
            flag = false;
        }
        return flag;
    }

    public final boolean isPaused()
    {
        boolean flag;
        if (hybridPlayer != null)
        {
            flag = hybridPlayer.isPaused();
        } else
        {
            flag = false;
        }
        return flag;
    }

    public final boolean isPlaying()
    {
        boolean flag;
        if (hybridPlayer != null)
        {
            flag = hybridPlayer.isPlaying();
        } else
        {
            flag = false;
        }
        return flag;
    }

    public final boolean isSupport(int i)
    {
        // Unlike the other queries there is no fallback: calling before an inner player exists
        // trips assertTrue2.
        PlayerUtils.assertTrue2(hybridPlayer != null, "isSupport() only avaliable after onPrepared()");
        boolean flag = hybridPlayer.isSupport(i);
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(logTag3, (new StringBuilder("isSupport(")).append(i).append(") return ").append(flag).toString());
        }
        return flag;
    }

    public final void pause()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(logTag3, (new StringBuilder("pause()")).append(isAsyncPost()).toString());
        }
        if (hybridPlayer != null)
        {
            hybridPlayer.pause();
        }
        // The target state records intent even with no inner player: pause writes 7, start 6,
        // prepareAsync 3, release 9 and a full stop 1, and the completion handlers do not chain
        // while it is 9, 1 or 0.
        targetState.set(7);
    }

    public final void prepareAsync()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(logTag3, (new StringBuilder("prepareAsync()")).append(isAsyncPost()).toString());
        }
        currentState.set(1);
        // Must precede prepareAsync on the inner player so that player matches the current video's
        // type and already has the video, listeners and surface.
        syncPlayer2();
        if (hybridPlayer != null)
        {
            hybridPlayer.prepareAsync();
        }
        targetState.set(3);
    }

    public final void release()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(logTag3, (new StringBuilder("release()")).append(isAsyncPost()).toString());
        }
        adFetcher = null;
        nextVideoFilled = false;
        preprocessCallback = null;
        profile = null;
        // Display geometry is reset to -1 and the view cleared; updateDisplayRect and
        // SurfaceSizeListener check for a null view.
        displayLeft = -1;
        displayTop = -1;
        skipAd = false;
        skipHeadAndTail = false;
        displayHeight = -1;
        displayWidth = -1;
        switchingBitStream = false;
        switchingPlayer = false;
        videoView = null;
        if (hybridPlayer != null)
        {
            hybridPlayer.release();
        }
        // Target 9 keeps the completion handlers from chaining to a next video after release.
        targetState.set(9);
    }

    public final void seekTo(int i)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(logTag3, (new StringBuilder("seekTo(")).append(i).append(")").append(isAsyncPost()).toString());
        }
        // Without an inner player the position is parked in seekWhenInited for syncPlayer2; a
        // later call replaces an earlier parked value.
        if (hybridPlayer != null)
        {
            hybridPlayer.seekTo(i);
            seekWhenInited = -1;
            return;
        } else
        {
            seekWhenInited = i;
            return;
        }
    }

    public final void setAdFetcher(IHybridPlayer.AdFetcher adfetcher)
    {
        // Stored on the base class and passed to the current inner player if there is one; the
        // profile, preprocess callback and skip setters below follow the same pattern.
        super.setAdFetcher(adfetcher);
        if (hybridPlayer != null)
        {
            hybridPlayer.setAdFetcher(adfetcher);
        }
    }

    public final void setDisplay(SurfaceHolder surfaceholder)
    {
        // The surface and display rect are driven by the view's holder callback and
        // updateDisplayRect, so external calls only log a warning.
        LogUtils.w(logTag3, "Don't need call this function!");
    }

    public final void setDisplayRect(int ai[], int ai1[])
    {
        LogUtils.w(logTag3, "Don't need call this function!");
    }

    public final void setNextVideo(PlaybackInfo playbackinfo)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(logTag3, (new StringBuilder("setNextVideo(")).append(playbackinfo).append(")").append(isAsyncPost()).toString());
        }
        // The next video is stored first, then checkNextCanFilled2 decides whether the current
        // inner player can take it.
        super.setNextVideo(playbackinfo);
        checkNextCanFilled2();
    }

    public final void setPreprocessCallback(IHybridPlayer.PrepareSyncCallback preparesynccallback)
    {
        super.setPreprocessCallback(preparesynccallback);
        if (hybridPlayer != null)
        {
            hybridPlayer.setPreprocessCallback(preparesynccallback);
        }
    }

    public final void setProfile(IHybridProfile ihybridprofile)
    {
        super.setProfile(ihybridprofile);
        if (hybridPlayer != null)
        {
            hybridPlayer.setProfile(ihybridprofile);
        }
    }

    public final void setSkipAd(boolean flag)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(logTag3, (new StringBuilder("setSkipAd(")).append(flag).append(")").append(isAsyncPost()).toString());
        }
        super.setSkipAd(flag);
        if (hybridPlayer != null)
        {
            hybridPlayer.setSkipAd(flag);
        }
    }

    public final void setSkipHeadAndTail(boolean flag)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(logTag3, (new StringBuilder("setSkipHeadAndTail(")).append(flag).append(")").append(isAsyncPost()).toString());
        }
        super.setSkipHeadAndTail(flag);
        if (hybridPlayer != null)
        {
            hybridPlayer.setSkipHeadAndTail(flag);
        }
    }

    public final void setVideo(PlaybackInfo playbackinfo)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(logTag3, (new StringBuilder("setVideo(")).append(playbackinfo).append(")").append(isAsyncPost()).toString());
        }
        // Forwarded to the current inner player without a type check; a player of the right type
        // is picked on the next prepareAsync through syncPlayer2.
        super.setVideo(playbackinfo);
        if (hybridPlayer != null)
        {
            hybridPlayer.setVideo(playbackinfo);
        }
    }

    public final void start()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(logTag3, (new StringBuilder("start()")).append(isAsyncPost()).toString());
        }
        if (hybridPlayer != null)
        {
            hybridPlayer.start();
        }
        targetState.set(6);
    }

    public final void stop()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(logTag3, (new StringBuilder("stop()")).append(isAsyncPost()).toString());
        }
        // A full stop clears current and next videos, so completion handlers have nothing to chain
        // to.
        stopPlayer(true);
    }

    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        // getType consults MovieManager, so printing this while a video is set needs the manager
        // initialized.
        stringbuilder.append("MoviePlayer@").append(Integer.toHexString(hashCode())).append("{player type=").append(getType()).append("}");
        return stringbuilder.toString();
    }

    public final void changeDisplayMode(QiyiVideoPlayer.DisplayMode displaymode)
    {
        if (videoView != null)
        {
            // Requesting layout lets the view measure again for the new mode before the inner
            // player applies it.
            videoView.requestLayout();
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(logTag3, "changeDisplayMode");
            }
        }
        if (hybridPlayer != null)
        {
            hybridPlayer.changeDisplayMode(displaymode);
        }
    }

    public final void switchBitStream(int i)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(logTag3, (new StringBuilder(">> switchBitStream(")).append(definitionIndex).append(" -> ").append(i).append(")").append(isAsyncPost()).toString());
        }
        // Without a current video the request is logged and ignored; an index equal to the current
        // one is also a no-op.
        if (currentVideoHolder.video == null)
        {
            LogUtils.w(logTag3, (new StringBuilder("switchBitSteam(")).append(i).append(") why mVideo is null?? ").append(isAsyncPost()).toString());
        } else
        if (i != definitionIndex)
        {
            // selectedIndex keeps the old index for the changing notification, e.g. 2 -> 4 leaves
            // selectedIndex=2 and definitionIndex=4.
            selectedIndex = definitionIndex;
            definitionIndex = i;
            int j = MovieManager.getInstance().getPlayerType(currentVideoHolder.video);
            // Same type or no player yet: syncPlayer2 creates or keeps the player and the inner
            // player switches in place, reporting through bitStreamChangedListener2.
            if (hybridPlayer == null || hybridPlayer.getType() == j)
            {
                syncPlayer2();
                hybridPlayer.switchBitStream(definitionIndex);
            } else
            {
                // the new bitstream needs another player type: switch players and resume at the current position
                int k = hybridPlayer.getCurrentPosition();
                // The position is read before syncPlayer2 because the manager releases the old
                // player; switchingPlayer stays true until the new player's onPause callback
                // reports the change.
                switchingPlayer = true;
                notifyBitStreamChanging2(selectedIndex, definitionIndex);
                syncPlayer2();
                // The ad is skipped on the replacement, and the saved position is restored only if
                // positive, e.g. k=95000 seeks to 95000 while k=0 issues no seek.
                hybridPlayer.setSkipAd(true);
                hybridPlayer.prepareAsync();
                hybridPlayer.start();
                if (k > 0)
                {
                    hybridPlayer.seekTo(k);
                }
            }
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(logTag3, (new StringBuilder("<< switchBitStream(")).append(i).append(")").append(isAsyncPost()).toString());
                return;
            }
        }
    }

    private IHybridPlayer hybridPlayer;
    private boolean nextVideoFilled;
    /**
     * These listener objects live as long as this wrapper, so each new inner player gets the same
     * ones in syncPlayer2 and its events reach the same notify methods.
     */
    private final IHybridPlayer.BitStreamChangedListener bitStreamChangedListener2 = new IHybridPlayer.BitStreamChangedListener() {

        public final void onBitStreamChanged(IHybridPlayer ihybridplayer, int i, int j)
        {
            notifyBitStreamChanging2(i, j);
        }

        public final void onBitStreamSwitched(IHybridPlayer ihybridplayer, int i)
        {
            notifyBitStreamChanged2(i);
        }
    };
    private final IHybridPlayer.BufferChangedListener bufferChangedListener2 = new IHybridPlayer.BufferChangedListener() {

        public final void onBufferEnd2(IHybridPlayer ihybridplayer)
        {
            notifyBufferEnd2();
        }

        public final void onBufferStart2(IHybridPlayer ihybridplayer)
        {
            notifyBufferStart2();
        }
    };
    private final IHybridPlayer.CacheUpdateListener cacheUpdateListener2 = new IHybridPlayer.CacheUpdateListener() {

        public final void onCacheUpdate2(IHybridPlayer ihybridplayer, int i)
        {
            notifyCacheUpdate2(i);
        }
    };
    /**
     * Registered on the view in the constructor, so surface creation, size changes and destruction
     * reach whichever inner player is current.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        public final void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(logTag3, (new StringBuilder("surfaceChanged(")).append(j).append(", ").append(k).append(") ").append("mSurfaceWidth=").append(displayWidth).append(", mSurfaceHeight=").append(displayHeight).toString());
            }
            // The size is stored even before an inner player exists; updateDisplayRect then
            // returns early and syncPlayer2 uses the stored values later.
            displayWidth = j;
            displayHeight = k;
            updateDisplayRect();
        }

        public final void surfaceCreated(SurfaceHolder surfaceholder)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(logTag3, (new StringBuilder("surfaceCreated(")).append(surfaceholder).append(")").toString());
            }
            // Kept because completion chaining requires a live surface (surfaceHolder != null).
            surfaceHolder = surfaceholder;
            surfaceDestroyed = false;
            if (hybridPlayer != null)
            {
                hybridPlayer.setDisplay(surfaceHolder);
            }
        }

        public final void surfaceDestroyed(SurfaceHolder surfaceholder)
        {
            surfaceHolder = null;
            surfaceDestroyed = true;
            if (hybridPlayer != null)
            {
                // Detached from the inner player because a SurfaceHolder's surface must not be
                // drawn to after surfaceDestroyed returns.
                hybridPlayer.setDisplay(null);
            }
        }
    };
    private boolean switchingPlayer;
    private int seekWhenInited;
    /**
     * Starts at 1 and is written by pause, start, prepareAsync, release and stopPlayer; the
     * completion handlers read it to decide on chaining.
     */
    private AtomicInteger targetState;
    MovieVideoView videoView;
    /**
     * Per-instance tag from the identity hash, so log lines from several players can be told
     * apart.
     */
    private final String logTag3 = (new StringBuilder()).append("PlayerSdk/MoviePlayer[").append(Integer.toHexString(hashCode())).append("]").toString();
    private final IHybridPlayer.StateChangedListener stateChangedListener2 = new IHybridPlayer.StateChangedListener() {

        public final void onCompletion(IHybridPlayer ihybridplayer)
        {
            notifyStatePrepared2();
        }

        public final boolean onErrorOccurred(IHybridPlayer ihybridplayer, PlaybackInfo playbackinfo, DebugSdkError debugsdkerror)
        {
            return notifyStateError2(playbackinfo, debugsdkerror);
        }

        public final void onPause(IHybridPlayer ihybridplayer)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(logTag3, (new StringBuilder("onStarted(")).append(ihybridplayer).append(")").append(isAsyncPost()).toString());
            }
            notifyStateStarted2();
            // Finishes a cross-type bit-stream switch begun in switchBitStream: clears
            // switchingPlayer and reports the current video's definition rank, or -1 if it has no
            // definition.
            if (switchingPlayer && currentVideoHolder.video != null)
            {
                switchingPlayer = false;
                int i = -1;
                Definition definition = currentVideoHolder.video.getDefinition();
                if (definition != null)
                {
                    i = definition.getRank();
                }
                notifyBitStreamChanged2(i);
            }
        }

        public final void onPauseChanged(IHybridPlayer ihybridplayer, boolean flag)
        {
            notifyStateAdStarted2(flag);
        }

        public final void onPlaybackStart(IHybridPlayer ihybridplayer)
        {
            notifyStateAdStopped2();
        }

        public final void onPrepared2(IHybridPlayer ihybridplayer)
        {
            notifyStatePreparing2();
        }

        public final void onRelease(IHybridPlayer ihybridplayer)
        {
            // Reads the stopped position from the hybridPlayer field, not from the callback's
            // argument.
            stoppedPosition = hybridPlayer.getStoppedPosition();
            notifyStateStopping2();
        }

        public final void onResume(IHybridPlayer ihybridplayer)
        {
            notifyStatePaused2();
        }

        public final void onSeekBegin2(IHybridPlayer ihybridplayer)
        {
            stoppedPosition = hybridPlayer.getStoppedPosition();
            notifyStateStopped2();
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(logTag3, (new StringBuilder("continuePlayNext()")).append(isAsyncPost()).toString());
            }
            // Chaining needs a target other than 9, 1 or 0, a live surface, no player or
            // bit-stream switch in progress, and a waiting next video that the inner player did
            // not take (nextVideoFilled false).
            int i = targetState.get();
            // the next video was not handed to the current player, so start it here
            if (i != 9 && i != 1 && i != 0 && surfaceHolder != null && !switchingPlayer && !switchingBitStream && !nextVideoFilled && nextVideoHolder.video != null)
            {
                // The next video becomes current, stopPlayer(false) stops the inner player without
                // clearing the holders, and prepareAsync's syncPlayer2 then picks a player of the
                // new video's type.
                currentVideoHolder.copyFrom(nextVideoHolder);
                nextVideoHolder.clear();
                stopPlayer(false);
                notifyPlayNext2(currentVideoHolder.video);
                prepareAsync();
                start();
            }
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(logTag3, (new StringBuilder("continuePlayNext() targetState=")).append(i).toString());
            }
        }

        public final void onStop(IHybridPlayer ihybridplayer)
        {
            // Same chaining as onSeekBegin2, but the stopped position comes from the reporting
            // player passed in.
            stoppedPosition = ihybridplayer.getStoppedPosition();
            notifyStateCompleted2();
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(logTag3, (new StringBuilder("continuePlayNext()")).append(isAsyncPost()).toString());
            }
            int i = targetState.get();
            if (i != 9 && i != 1 && i != 0 && surfaceHolder != null && !switchingPlayer && !switchingBitStream && !nextVideoFilled && nextVideoHolder.video != null)
            {
                currentVideoHolder.copyFrom(nextVideoHolder);
                nextVideoHolder.clear();
                stopPlayer(false);
                notifyPlayNext2(currentVideoHolder.video);
                prepareAsync();
                start();
            }
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(logTag3, (new StringBuilder("continuePlayNext() targetState=")).append(i).toString());
            }
        }
    };
    private final IHybridPlayer.VideoSizeChangedListener videoSizeChangedListener2 = new IHybridPlayer.VideoSizeChangedListener() {

        public final void onVideoSizeChanged2(IHybridPlayer ihybridplayer, int i, int j)
        {
            notifyVideoSizeChanged2(i, j);
        }
    };
    private final IHybridPlayer.SubtitleUpdateListener subtitleUpdateListener2 = new IHybridPlayer.SubtitleUpdateListener() {

        public final void onSubtitleUpdate2(IHybridPlayer ihybridplayer, String s)
        {
            notifySubtitleUpdate2(s);
        }
    };
    private final IHybridPlayer.PlayNextListener playNextListener2 = new IHybridPlayer.PlayNextListener() {

        public final void onPlayNext2(IHybridPlayer ihybridplayer, PlaybackInfo playbackinfo)
        {
            // Compared by identity; a mismatch is only logged, the stored next still becomes
            // current and listeners receive the inner player's video.
            if (nextVideoHolder.video != playbackinfo)
            {
                LogUtils.w(logTag3, (new StringBuilder("Why video not equal??? my next=")).append(nextVideoHolder.video).append(", ").append("inner next=").append(playbackinfo).toString());
            }
            currentVideoHolder.copyFrom(nextVideoHolder);
            nextVideoHolder.clear();
            notifyPlayNext2(playbackinfo);
        }
    };
    private IHybridPlayer.PreprocessListener preprocessListener3;
    private IHybridPlayer.NativePlayerInfoListener nativePlayerInfoReadyListener2;
    private SurfaceSizeListener surfaceSizeListener;
    /**
     * An empty observer subclass; syncPlayer2 registers it as the inner player's info listener.
     */
    private final NetWorkObserver infoListener = new NetWorkObserver() {
    };
    private final IHybridPlayer.SeekChangedListener seekChangedListener2 = new IHybridPlayer.SeekChangedListener() {

        public final void onSeekDone(IHybridPlayer ihybridplayer, int i)
        {
            notifySeekEnd2(i);
        }

        public final void onSeekStart2(IHybridPlayer ihybridplayer, int i)
        {
            notifySeekStart2(i);
        }
    };

    public MoviePlayer(MovieVideoView movievideoview)
    {
        super(true);
        // 1 is also what a full stop writes, so a fresh wrapper does not chain to a next video
        // until prepareAsync, start or pause changes the target.
        targetState = new AtomicInteger(1);
        surfaceSizeListener = new SurfaceSizeListener();
        // True while nothing is pending, so completion handlers do not chain until
        // checkNextCanFilled2 finds a next video of another type.
        nextVideoFilled = true;
        preprocessListener3 = new IHybridPlayer.PreprocessListener() {

            public final void onPreprocess(IHybridPlayer ihybridplayer, PlaybackInfo playbackinfo)
            {
                notifyPreprocessBegin2(playbackinfo);
            }

            public final void onPreprocessFailed(IHybridPlayer ihybridplayer, PlaybackInfo playbackinfo, JobError joberror)
            {
                notifyPreprocessEnd2(playbackinfo, joberror);
            }
        };
        nativePlayerInfoReadyListener2 = new IHybridPlayer.NativePlayerInfoListener() {

            public final void onDefinitionsReady(List<Definition> list, Definition definition)
            {
                notifyBitStreamInfo2(list, definition);
            }

            public final void onPlayerInfo(PreviewInfo.PreviewType previewinfo, int i)
            {
                notifyPreviewInfoReady2(previewinfo, i);
            }

            public final void onResolutionReady(int i, int j)
            {
                notifyHeaderTailerInfoReady2(i, j);
            }
        };
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(logTag3, (new StringBuilder("<init>: videoview=")).append(movievideoview).append(", surface callback=").append(surfaceCallback).toString());
        }
        videoView = movievideoview;
        // The view must be non-null here; the callback carries later surface changes, while
        // syncPlayer2 attaches a surface that is already available.
        videoView.getHolder().addCallback(surfaceCallback);
        skipAd = false;
    }

    /**
     * Handed to each newly obtained inner player in syncPlayer2 so it can ask the view to resize
     * its surface.
     */
    public final class SurfaceSizeListener
    {

        SurfaceSizeListener()
        {
        }

        /**
         * Sizes the surface to the video (w x h), so the players that wait for the surface to
         * match the video size can start; the view keeps it as its desired size for measuring.
         */
        public final void setFixedSize(final int w, final int h)
        {
            // Kept in a local so the posted task still works on this view if release clears
            // videoView afterwards; returns early when it is already cleared.
            final MovieVideoView view = videoView;
            if (view == null)
            {
                return;
            }
            view.setDesiredDimension(w, h);
            // Posting runs setFixedSize and requestLayout on the view's UI thread, whichever
            // thread calls this.
            view.post(new Runnable() {

                public final void run()
                {
                    view.getHolder().setFixedSize(w, h);
                    view.requestLayout();
                }
            });
        }
    }
}
