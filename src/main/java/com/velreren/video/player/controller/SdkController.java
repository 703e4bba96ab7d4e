/*
 * Drives one playback session for SDK callers. A DataSource loads PlaybackInfo and hands it to an
 * IHybridPlayer, whose events come back through the PlayerEventDispatcher and are relayed to the
 * caller's ListenerDispatcher. targetState holds the state last requested, not the player's actual
 * state. The data listener reads it to decide whether to start after preparing, and
 * handlePlaybackEnd reads it to tell a user stop from a natural end. While bitStreamSwitching is
 * true, most prepared, started, stopped, completed and definition callbacks are withheld. release2
 * drops the player, and start2, resume or setVideo build and register a new one when it is null.
 */
package com.velreren.video.player.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.velreren.ads.AdItemInfo;
import com.velreren.video.api.ApiException;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.ListenerDispatcher;
import com.velreren.video.player.ScreenMode;
import com.velreren.video.player.SdkInfo;
import com.velreren.video.player.c.PlayerType2;
import com.velreren.video.player.d.PlayerState2;
import com.velreren.video.player.data.DataProvider;
import com.velreren.video.player.data.DataSource;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.PreviewInfo;
import com.velreren.video.player.error.AuthError;
import com.velreren.video.player.error.DataError;
import com.velreren.video.player.error.DebugSdkError;
import com.velreren.video.player.job.JobError;
import com.velreren.video.player.player.IHybridPlayer;
import com.velreren.video.player.player.MovieManager;
import com.velreren.video.player.player.MoviePlayer;
import com.velreren.video.player.player.MovieVideoView;
import com.velreren.video.player.project.ui.ICountDownTimeProvider;
import com.velreren.video.player.project.ui.OnViewEventListener;
import com.velreren.video.player.util.PlayerUtils;
import com.velreren.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK对外播放控制类.
 * <p>该类负责SDK的播放控制、信息反馈
 */
public final class SdkController
{
    /**
     * Target state variable
     **/
    private int targetState = STATE_PLAYBACK_IDLE;

    /**
     * Target playback position given to {@link #start2(int)}, -1 if none
     */
    private int targetPosition = -1;

    private Context context;

    /**
     * Real video player
     */
    IHybridPlayer player;

    /**
     * Video view
     */
    private MovieVideoView videoView;

    /**
     * Player state call-back
     */
    private ListenerDispatcher stateCallback;

    private DataSource videoProvider;

    /**
     * Available definitions held back by onDefinitionList when the current definition is
     * unavailable. onDefinitionsReady passes them to PlayerUtils.addDefinitions along with the
     * player's list, and release2 clears them.
     */
    private List<Definition> extraBitStreams = new ArrayList<Definition>();

    /**
     * 初始化
     * 
     * @param stateListener 状态回调
     * @param initialScreenMode 初始屏幕模式
     */
    public SdkController(Context context, MovieVideoView videoView, Bundle bundle, ListenerDispatcher stateListener,
            ScreenMode initialScreenMode)
    {
        // seek-end handler; created but never registered
        new OnViewEventListener()
        {
            @Override
            public void onItemBlur(View view, int position)
            {
                if (LogUtils.mIsDebug)
                {
                    LogUtils.d(TAG, "onSeekEnd(" + view + ", " + position + ")");
                }

                if (player != null)
                {
                    player.seekTo(position);
                }
            }

            @Override
            public void onItemFocus(View view, int position)
            {
            }
        };

        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "<init>: videoView=" + videoView + ", bundle=" + bundle + ", state listener="
                    + stateListener + ", initial screen mode=" + initialScreenMode);
        }

        // save
        this.context = context;
        stateCallback = stateListener;

        // initialize sdk implementation
        SdkInfo.getImplementation();
        SdkInfo.getImplementation();

        // initial statistics
        statistics = PingbackSender.getInstance();
        statistics.initialize(this.context, "2", "simple_sdk", "");

        // video provider
        videoProvider = new DataProvider(this.context, bundle);
        // historyListener, statistics' peers such as inner, and the other listener fields are
        // instance initializers. Java runs these before this constructor body, so they are already
        // non-null here.
        videoProvider.addListener(historyListener);
        
        // statistics
        videoProvider.addListener(statistics);

        // initialize player
        this.videoView = videoView;
        // The first player is built here, and registerPlayer below hands it to playerListeners
        // only after every listener above has been added.
        player = new MoviePlayer(this.videoView);

        // register player
        playerListeners.addStateListener(inner);
        playerListeners.addStateListener(statistics);

        playerListeners.addBufferListener(displayListener);

        playerListeners.addPreprocessListener(statistics);
        playerListeners.addPreprocessListener(playerErrorListener);

        playerListeners.addUiListener(statistics);

        playerListeners.addVideoSizeListener(videoSizeListener);

        // seek listener used to send seek complete
        playerListeners.addSeekListener(playerInfoListener);

        playerListeners.addPrepareListener(statistics);
        playerListeners.addPrepareListener(progressListener);

        playerListeners.addDefinitionListener(bitStreamListener);

        // register player to disaptcher
        registerPlayer();

        playerListeners.addSeekListener(seekHelper);

        // load video, if bundle is given
        if (null != bundle)
        {
            // Without a bundle nothing is loaded here. Loading is left to setVideo, setVideoAt, or
            // the null-player branches of start2 and resume.
            videoProvider.startLoad();
        }
    }

    public void changeDisplayMode(QiyiVideoPlayer.DisplayMode mode)
    {
        if (null != player)
        {
            player.changeDisplayMode(mode);
        }
    }

    /**
     * 注册播放器到事件分发器
     */
    private void registerPlayer()
    {
        // Registers whichever player is current. It is called from the constructor and each time a
        // null player is replaced by a new MoviePlayer.
        playerListeners.registerPlayer2(player);
    }

    /*============================================================*/
    /* Data source */
    /*============================================================*/

    private DataSource.DataListener historyListener = new DataSource.DataListener()
    {

        @Override
        public void onPlaybackInfo(final PlaybackInfo playbackInfo)
        {
            // video was loaded, then update video info and prepare it
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(TAG, "onHistoryReady: video=" + playbackInfo + ", target state=" + targetState);
            }

            // Prepare runs on every load, but start runs only when the last request was play.
            // After pause(), or before any start2 or resume, the video is prepared and left
            // waiting.
            if (player != null)
            {
                player.setVideo(playbackInfo);
                player.prepareAsync();
                if (targetState == STATE_PLAYBACK_PLAYING)
                {
                    player.start();
                }
            }
        }

        @Override
        public void onHeadTail(int headTime, int tailTime)
        {
            if (null != stateCallback)
            {
                stateCallback.notifyHeaderTailerInfoReady(headTime, tailTime);
            }
        }

        @Override
        public void onDefinitionList(List<Definition> definitions)
        {
            // The system player forwards the VRS list unchanged. Other player types forward it
            // only when the current video's definition is available. Otherwise they keep the
            // available entries in extraBitStreams to merge later.
            if (SdkInfo.getImplementation().getPlayerType() == PlayerType2.SYSTEM_PLAYER)
            {
                if (null != stateCallback)
                {
                    stateCallback.notifyBitStreamListReady(definitions);
                }
            }
            else
            {
                if (!AdItemInfo.isEmpty(definitions))
                {
                    if (!PlayerStrategy.isStreamUnavailable(getCurrentVideo().getDefinition()))
                    {
                        if (null != stateCallback)
                        {
                            stateCallback.notifyBitStreamListReady(definitions);
                        }
                    }
                    else
                    {
                        // Extras are replaced, not appended. For example, with definitions A
                        // (unavailable) and B (available), extraBitStreams becomes [B], and no
                        // list reaches the caller at this point.
                        extraBitStreams.clear();
                        for (Definition vrsDefinition : definitions)
                        {
                            if (!PlayerStrategy.isStreamUnavailable(vrsDefinition))
                            {
                                extraBitStreams.add(vrsDefinition);
                            }
                        }

                        if (LogUtils.mIsDebug)
                        {
                            LogUtils.d(TAG, "onVrsBitStreamListReady, mBitStreamListExtra=" + extraBitStreams);
                        }
                    }
                }
            }
        }

        @Override
        public void onDefinition(Definition preferredDefinition)
        {
            if (stateCallback != null)
            {
                stateCallback.notifyPlaybackBitStreamSelected(preferredDefinition);
            }
        }

        @Override
        public void onError2(PlaybackInfo playbackInfo, String errorCode, String vrsErrorCode, ApiException apiError)
        {
            if (stateCallback != null)
            {
                // Preview-blocked codes become an AuthError and every other code a DataError. Both
                // wrap the same JobError built from the three inputs.
                if (PlayerUtils.isPreviewBlockedCode(errorCode))
                {
                    stateCallback.notifyError(playbackInfo, new AuthError(new JobError(errorCode,
                            vrsErrorCode, apiError)));
                }
                else
                {
                    stateCallback.notifyError(playbackInfo, new DataError(new JobError(errorCode,
                            vrsErrorCode, apiError)));
                }
            }
        }

    };

    /**
     * Get current movie
     */
    public PlaybackInfo getCurrentVideo()
    {
        // Returns null when there is no provider.
        return null != videoProvider ? videoProvider.getPlaybackInfo() : null;
    }

    /*============================================================*/
    /* Player status */
    /*============================================================*/

    private static final int STATE_PLAYBACK_IDLE = 0;
    /**
     * These values describe targetState, the requested state. The player reports its real state
     * through inner.
     */
    private static final int STATE_PLAYBACK_PLAYING = 1;
    private static final int STATE_PLAYBACK_PAUSED = 2;
    private static final int STATE_PLAYBACK_STOP = 3;
    private static final int STATE_PLAYBACK_RELEASED = 4;

    /**
     * pause
     */
    public void pause()
    {
        // Recording PAUSED also stops a later onPlaybackInfo from auto-starting, since that
        // listener starts only for PLAYING.
        targetState = STATE_PLAYBACK_PAUSED;
        if (player != null)
        {
            player.pause();
        }
    }

    public void stop2()
    {
        // STOP is stored before player.stop(). That way handlePlaybackEnd, reached through
        // inner.onStopped, reads a user stop and returns without notifyPreviewCompleted.
        targetState = STATE_PLAYBACK_STOP;

        statistics.onPlayerEvent2(PlayerState2.PLAYER_STOP);

        if (player != null)
        {
            player.stop();
        }
    }

    /**
     * seek to target position
     */
    public void seekTo(int toPosition)
    {
        if (player != null)
        {
            // The current position is read first so SeekHelper can report the from/to pair to its
            // listener. With no player the call does nothing.
            seekHelper.performSeekTo2(player.getCurrentPosition(), toPosition);
        }
    }

    private SeekHelper seekHelper = new SeekHelper(this);

    public void switchBitStream2(final int toDefinitionIndex)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "switchBitStream(" + toDefinitionIndex + ")");
        }

        if (player != null)
        {
            // Switching is allowed only once the player is in a playback state and not showing an
            // ad, and IllegalStateException is thrown otherwise. A null player makes the whole
            // call a no-op.
            if (player.isInPlaybackState() && !player.isAdPlaying())
            {
                PlaybackInfo video = player.getVideo();
                if (video != null)
                {
                    video.setDefinition(Definition.get(toDefinitionIndex));
                    
                    // vid keeps the current value only when the video has no vidMap. With a map,
                    // the entry for toDefinitionIndex is used, and SparseArray.get yields null
                    // when that index has no entry.
                    SparseArray<String> vidMap = video.getVidMap();
                    String vid = video.getVid();
                    if (vidMap != null)
                    {
                        vid = vidMap.get(toDefinitionIndex);
                    }
                    player.getVideo().setVid2(vid);
                }
                player.switchBitStream(toDefinitionIndex);
                // Set after the switch request. It is cleared by
                // progressListener.onBitStreamSwitched, release2, setVideo and setVideoAt.
                bitStreamSwitching = true;
            }
            else
            {
                throw new IllegalStateException("You can only switch bit stream when movie has begun!");
            }
        }
    }

    /**
     * start播放，并跳转到指定位置
     */
    public void start2(int nonNegativePos)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "start(" + nonNegativePos + ")" + dump());
        }

        targetState = STATE_PLAYBACK_PLAYING;
        // targetPosition is only read by dump() and reset by release2. The position takes effect
        // only through the seek in the existing-player branch.
        targetPosition = nonNegativePos;

        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "start(" + nonNegativePos + "); mPlayer = " + player);
        }

        // With no player, a new one is created and registered; playback then begins only
        // through the data listener because targetState is already PLAYING.
        if (null == player)
        {
            player = new MoviePlayer(this.videoView);
            registerPlayer();
            videoProvider.startLoad();
        }
        else
        {
            player.start();
            player.seekTo(nonNegativePos);
        }
    }
    
    public void resume()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "start()");
        }

        // Works like start2 without a seek. A null player is rebuilt and its video reloaded, while
        // an existing player continues from its current position.
        targetState = STATE_PLAYBACK_PLAYING;

        if (null == player)
        {
            player = new MoviePlayer(this.videoView);
            registerPlayer();
            videoProvider.startLoad();
        }
        else
        {
            // resume from pause
            player.start();
        }
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying()
    {
        return player != null ? player.isPlaying() : false;
    }

    /**
     * 当前播放位置
     */
    public int getCurrentPosition()
    {
        // With no player, the position, duration and cache getters return -1 and isPlaying returns
        // false, so -1 means no player rather than a position.
        return player != null ? player.getCurrentPosition() : -1;
    }

    /**
     * 影片时长
     */
    public int getDuration()
    {
        return player != null ? player.getDuration() : -1;
    }

    /**
     * 缓冲比例
     */
    public int getCachePercent()
    {
        return player != null ? player.getCachePercent() : -1;
    }

    /**
     * 获取广告倒计时
     */
    public ICountDownTimeProvider getCountDownTimeProvider()
    {
        return countDownProvider;
    }

    private ICountDownTimeProvider countDownProvider = new ICountDownTimeProvider()
    {

        @Override
        public int getCountDownTime()
        {
            // Reports 0 when there is no player.
            return player != null ? player.getAdCountDown() : 0;
        }

    };

    /*============================================================*/
    /* Event controller */
    /*============================================================*/

    private IHybridPlayer.StateListener inner = new IHybridPlayer.StateListener()
    {

        @Override
        public void onPreparing(IHybridPlayer player)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(TAG, "inner.onPreparing(player:" + player + ")");
            }

            // Reset on each preparation so handlePlaybackEnd can act again for the new video.
            // Between two preparations it completes its check at most once.
            playbackEndHandled = false;
        }

        @Override
        public void onPrepared(IHybridPlayer player)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(TAG, "inner.onPrepared(player:" + player + ")");
            }

            // Suppressed while a bit-stream switch is in progress, as are started, stopped and
            // completed below.
            if (stateCallback != null && !bitStreamSwitching)
            {
                stateCallback.notifyPrepared();
            }
        }

        @Override
        public void onStarted(IHybridPlayer player)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(TAG, "inner.onStarted(player:" + player + ")");
            }

            if (stateCallback != null && !bitStreamSwitching)
            {
                stateCallback.notifyMovieStart();
            }
        }

        @Override
        public void onStopping(IHybridPlayer player)
        {
        }

        @Override
        public void onStopped(IHybridPlayer player)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(TAG, "inner.onStopped(player:" + player + ")");
            }

            // inner call
            handlePlaybackEnd();

            // outer call
            if (stateCallback != null && !bitStreamSwitching)
            {
                // The caller hears of the stop only after handlePlaybackEnd has run.
                stateCallback.notifyMovieStop();
            }
        }

        @Override
        public void onPaused(IHybridPlayer player)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(TAG, "inner.onPaused(player:" + player + ")");
            }

            // Unlike the other state callbacks, pause is forwarded even during a bit-stream
            // switch.
            if (stateCallback != null)
            {
                stateCallback.notifyMoviePause();
            }
        }

        @Override
        public boolean onError(IHybridPlayer player, PlaybackInfo videoInfo, DebugSdkError error)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(TAG, "inner.onError(player:" + player + ", error:" + error + ", video:" + videoInfo + ")");
            }

            // Returns whatever the caller's dispatcher returns, or false when no dispatcher is
            // set.
            return stateCallback != null ? stateCallback.notifyError(videoInfo, error) : false;
        }

        @Override
        public void onCompleted(IHybridPlayer player)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(TAG, "inner.onCompleted(" + player + ")");
            }

            // inner call
            targetState = STATE_PLAYBACK_IDLE;
            // targetState becomes IDLE first, so a natural end is never read as a user stop. For
            // example, after stop2() set STOP, a later completion still reaches the preview check.
            handlePlaybackEnd();

            // outer call
            if (stateCallback != null && !bitStreamSwitching)
            {
                stateCallback.notifyMovieComplete();
            }
        }

        /**
         * 播放结束，对预览结束等做处理
         */
        private void handlePlaybackEnd()
        {
            // Guards against running twice when both onStopped and onCompleted arrive within one
            // preparation.
            if (playbackEndHandled)
            {
                if (LogUtils.mIsDebug)
                {
                    LogUtils.w(TAG, "handlePlaybackEnd: already handled");
                }

                return;
            }

            // A user stop returns before playbackEndHandled is set. A later end event in the same
            // preparation, such as onCompleted after stop2(), is therefore still examined.
            boolean userStop = (targetState == STATE_PLAYBACK_STOP) || (targetState == STATE_PLAYBACK_RELEASED);
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(TAG, "isUserStop() return " + userStop + ", " + dump());
            }

            if (userStop)
            {
                if (LogUtils.mIsDebug)
                {
                    LogUtils.d(TAG, "handlePlaybackEnd: user stop");
                }
                return;
            }

            // The flag is set before the null-video check, so a missing video still uses up this
            // preparation's single handling.
            playbackEndHandled = true;

            PlaybackInfo video = getCurrentVideo();
            if (null == video)
            {
                if (LogUtils.mIsDebug)
                {
                    LogUtils.w(TAG, "handlePlaybackEnd: video is null");
                }
                return;
            }

            boolean switchingBitStream = player != null && player.isSwitchingBitStream();
            boolean surfaceDestroyed = player != null && player.isSurfaceDestroyed();
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(TAG, "handlePlaybackEnd:" + " isPreview=" + video.isVipVideo() + ", isSwitchingBitStream = "
                        + switchingBitStream + ", isSurfaceDestroyed = " + surfaceDestroyed);
            }

            // Preview completion is reported only for a VIP video when no bit-stream switch is
            // under way and the surface is still alive.
            if (video.isVipVideo() && !switchingBitStream && !surfaceDestroyed)
            {
                if (stateCallback != null)
                {
                    stateCallback.notifyPreviewCompleted();
                }
            }
        }
        
        // Owned by inner. It is reset in onPreparing and set only in handlePlaybackEnd.
        private boolean playbackEndHandled;

        @Override
        public void onAdStart(IHybridPlayer player, boolean mediaIsComingSoon)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(TAG, "inner.onAdStart(player:" + player + ", dataComing:" + mediaIsComingSoon + ")");
            }

            // An ad start is reported only when mediaIsComingSoon is true, and adPlaying records
            // that choice.
            if (mediaIsComingSoon && stateCallback != null)
            {
                stateCallback.notifyAdStart();
            }

            adPlaying = mediaIsComingSoon;
        }

        @Override
        public void onAdEnd(IHybridPlayer player)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(TAG, "inner.onAdEnd(" + player + ")");
            }

            // Pairs each reported start with one end. For example, onAdStart(false) followed by
            // onAdEnd sends neither notification, while onAdStart(true) followed by onAdEnd sends
            // both.
            if (adPlaying && stateCallback != null)
            {
                stateCallback.notifyAdEnd();
            }

            adPlaying = false;
        }
    };

    private IHybridPlayer.BitStreamChangedListener progressListener = new IHybridPlayer.BitStreamChangedListener()
    {
        @Override
        public void onBitStreamChanged(IHybridPlayer player, int oldBuffer, int newBuffer)
        {
        }

        @Override
        public void onBitStreamSwitched(IHybridPlayer player, int newBitStream)
        {
            // Ends the suppression begun in switchBitStream2, so later prepared, started and
            // definition events reach the caller again.
            bitStreamSwitching = false;
        }
    };

    private IHybridPlayer.BufferChangedListener displayListener = new IHybridPlayer.BufferChangedListener()
    {
        @Override
        public void onBufferStart2(IHybridPlayer player)
        {
            // Buffer, video-size and seek-done events are relayed even during a bit-stream switch.
            if (null != stateCallback)
            {
                stateCallback.notifyBufferStart();
            }
        }

        @Override
        public void onBufferEnd2(IHybridPlayer player)
        {
            if (null != stateCallback)
            {
                stateCallback.notifyBufferEnd();
            }
        }
    };

    private IHybridPlayer.VideoSizeChangedListener videoSizeListener = new IHybridPlayer.VideoSizeChangedListener()
    {

        @Override
        public void onVideoSizeChanged2(IHybridPlayer player, int width, int height)
        {
            if (null != stateCallback)
            {
                stateCallback.notifyVideoSizeChange(width, height);
            }
        }
    };

    private IHybridPlayer.SeekChangedListener playerInfoListener = new IHybridPlayer.SeekChangedListener()
    {

        @Override
        public void onSeekStart2(IHybridPlayer player, int position)
        {
            // do nothing
        }

        @Override
        public void onSeekDone(IHybridPlayer player, int position)
        {
            if (null != stateCallback)
            {
                stateCallback.notifySeekComplete();
            }
        }
    };

    /**
     * 预览信息播放器回调
     */
    private IHybridPlayer.NativePlayerInfoListener bitStreamListener = new IHybridPlayer.NativePlayerInfoListener()
    {

        @Override
        public void onDefinitionsReady(List<Definition> bitStreams, Definition selectedBitStream)
        {
            if (stateCallback != null && !bitStreamSwitching)
            {
                // The player's list goes through PlayerUtils.filterDefinitions and then
                // addDefinitions with extraBitStreams before it is sent. The selected definition
                // is announced after the list.
                PlayerUtils.filterDefinitions(bitStreams, false, false);
                PlayerUtils.addDefinitions(bitStreams, extraBitStreams);

                stateCallback.notifyBitStreamListReady(bitStreams);

                stateCallback.notifyPlaybackBitStreamSelected(selectedBitStream);
            }
        }

        @Override
        public void onResolutionReady(int headerTime, int tailerTime)
        {
            if (stateCallback != null && !bitStreamSwitching)
            {
                stateCallback.notifyHeaderTailerInfoReady(headerTime, tailerTime);
            }
        }

        @Override
        public void onPlayerInfo(PreviewInfo.PreviewType type, int param)
        {
            if (stateCallback != null && !bitStreamSwitching)
            {
                PlaybackInfo video = getCurrentVideo();
                if (null != video)
                {
                    // Uses the controller's current video for the VIP flag. The type argument is
                    // not read, and nothing is sent when no video is loaded.
                    stateCallback.notifyPreviewInfoReady(video.isVipVideo(), param);
                }
            }
        }
    };

    /**
     * 监视预览信息
     */
    private IHybridPlayer.PreprocessListener playerErrorListener = new IHybridPlayer.PreprocessListener()
    {

        @Override
        public void onPreprocessFailed(IHybridPlayer player, PlaybackInfo playbackInfo, JobError error)
        {
            if (null != stateCallback && null != playbackInfo)
            {
                if (!bitStreamSwitching)
                {
                    int type = MovieManager.getInstance().getCurrentPlayerType();
                    // Forwarded only when MovieManager reports player type 1. The error itself is
                    // not passed to the caller.
                    if (type == 1)
                    {
                        stateCallback.notifyPreviewInfoReady(playbackInfo.isVipVideo(), playbackInfo.getSourceType());
                    }
                }
            }
        }

        @Override
        public void onPreprocess(IHybridPlayer player, PlaybackInfo playbackInfo)
        {
            // do nothing
        }
    };

    /**
     * player listeners
     */
    PlayerEventDispatcher playerListeners = new PlayerEventDispatcher();

    private boolean bitStreamSwitching;

    /**
     * True only while the last onAdStart had mediaIsComingSoon set and no onAdEnd has arrived
     * since.
     */
    private boolean adPlaying;

    /**
     * 释放播放
     */
    public void release2()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "release()" + dump());
        }

        // Only a controller that is idle, started, paused or stopped stops and drops its player;
        // already released ones just clear state.
        if ((targetState == STATE_PLAYBACK_PLAYING) || (targetState == STATE_PLAYBACK_PAUSED)
                || (targetState == STATE_PLAYBACK_STOP) || (targetState == STATE_PLAYBACK_IDLE))
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(TAG, "stop(true)" + dump());
            }

            // STOP is set before player.stop() so the resulting onStopped is treated as a user
            // stop.
            targetState = STATE_PLAYBACK_STOP;
            targetPosition = -1;
            if (player != null)
            {
                player.stop();
            }

            // uninstall player
            final IHybridPlayer temp = this.player;
            // The player is captured in temp before the field is nulled below. The posted runnable
            // therefore unregisters that old instance on the main thread, even though player is
            // already null when it runs.
            mainHandler.post(new PlayerStopRunnable(this, temp));
            if (player != null)
            {
                player.release();
                player = null;
            }
        }

        // RELEASED is set in every case. Because player is now null, a later start2, resume or
        // setVideo builds and registers a new one.
        targetState = STATE_PLAYBACK_RELEASED;
        DataSource vp = videoProvider;
        
        // Clears the held-back definitions so the next video does not inherit them.
        extraBitStreams.clear();

        bitStreamSwitching = false;
    }

    /**
     * 堆栈跟踪log专用
     */
    private String dump()
    {
        // hashCode tells controller instances apart in the logs.
        return " dump[" + this.hashCode() + ", mTarget=" + targetState + ", mTargetPosition=" + targetPosition
                + ", mPlayer=" + player + ")";
    }

    /**
     * 为设置好影片ID，时长等信息后，多集切换准备播放器
     * 
     * @see #setVideo(PlaybackInfo)
     */
    public void setVideoAt(final PlaybackInfo vidInfo, int atIndex)
    {
        // Only the provider is updated here, and neither the player nor targetState changes.
        // onPlaybackInfo will prepare the loaded video and start it only if targetState is already
        // PLAYING.
        videoProvider.setPlaybackInfo(vidInfo, atIndex);
        videoProvider.startLoad();
        bitStreamSwitching = false;
    }

    /**
     * 为设置好影片ID，时长等信息后，多集切换准备播放器
     */
    public void setVideo(final PlaybackInfo vidInfo)
    {
        // stop old player
        if (player != null)
        {
            // With no player, a new one is created and registered in the else branch.
            player.stop();
        }
        else
        {
            player = new MoviePlayer(this.videoView);
            registerPlayer();
        }

        // prepare new player
        targetState = STATE_PLAYBACK_PLAYING;
        // The provider reloads from vidInfo while the player is given vidInfo directly.
        // onPlaybackInfo later sets the loaded info again and prepares it.
        videoProvider.restartLoad(vidInfo);
        player.setVideo(vidInfo);
        player.setNextVideo(null);              // reset next video
        bitStreamSwitching = false;
    }

    /*============================================================*/
    /* statistics */
    /*============================================================*/

    private PingbackSender statistics;

    private final String TAG = "PlayerSdk/SdkController";

    /**
     * Bound to the main looper, so PlayerStopRunnable runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
}
