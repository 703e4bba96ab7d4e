/*
 * Wraps one Android MediaPlayer and keeps two states: currentState, what the player is doing, and
 * targetState, what the caller asked for, so calls made too early are held back. start() only
 * records the wish to play, and seekTo() stores its position in seekWhenPrepared until the player
 * can take it. Loading begins once both a data source and a surface exist: setDisplay() or
 * prepareAsync() reaches doPrepareAsync(), which rebuilds the MediaPlayer and registers the
 * listener objects held in fields. When the player is prepared, it applies the stored seek, sizes
 * the surface, and starts when the surface size equals the video size, or through a 3000 ms
 * fallback message on a main-looper Handler. Setup failures and player errors both go through
 * errorListener, which releases the player and reports to Listener.
 */
package com.velreren.video.player.player.ad;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.velreren.video.player.error.DebugSdkError;
import com.velreren.video.player.error.SystemPlayerError;
import com.velreren.video.utils.LogUtils;

import java.io.IOException;

/**
 * 系统播放器代理类
 * <p>
 * 封装MediaPlayer，统一管理当前状态与目标状态，并捕获MediaPlayer调用中的异常。
 */
public final class CorePlayer
{
    /**
     * Required together with dataSource before doPrepareAsync() builds a player.
     */
    private SurfaceHolder surfaceHolder;
    private String dataSource;
    /**
     * The video and surface sizes are compared in startIfCheckPass(). They start at 0 (Java
     * default) and release(true) sets them to -1, so both pairs match again until new sizes
     * arrive.
     */
    private int videoWidth;
    private int videoHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Target of the last seek, or -1 for none. getCurrentPosition() reports it while it is >= 0,
     * and onSeekComplete clears it.
     */
    private int seekTargetPos;
    /**
     * A seek that the player could not run yet, or -1. It is applied by onPrepared (when
     * canSeekBeforeStart is true) or by startPlay() after mediaPlayer.start().
     */
    private int seekWhenPrepared;

    /**
     * When false, seekTo() in STATE_PREPARED is stored instead of run, so the seek happens only
     * after playback has started.
     */
    private boolean canSeekBeforeStart = true;
    /**
     * Set only by setFilterInvalidPosition(). No code in this class clears it.
     */
    private boolean filterInvalidPosition;
    /**
     * Last position returned by the real-player branch of getCurrentPosition(), or -1.
     * onSeekComplete also sets it, which moves the filter's baseline to the position after the
     * seek.
     */
    private int lastAvailablePosition;
    /**
     * Filled by getDuration() and reset to -1 by release(). Apart from that it is only read by
     * dumpState().
     */
    private int duration;
    /**
     * Last percent from onBufferingUpdate. release() resets it to 0.
     */
    private int cachePercent;

    private MediaPlayer mediaPlayer;
    private Listener listener;
    /**
     * True between MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END. release() uses it to
     * send one matching onBufferingEnd when the player is released mid-buffering.
     */
    private boolean buffering;

    /**
     * 当前回话状态
     */
    private int currentState = STATE_IDLE;

    /**
     * 目标回话状态
     */
    int targetState = STATE_IDLE;

    // all possible internal states
    private final static int STATE_ERROR = -1;
    /**
     * isInPlaybackState() treats IDLE, PREPARING and ERROR as states where MediaPlayer methods
     * must not be called. PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED allow them.
     */
    private final static int STATE_IDLE = 0;
    private final static int STATE_PREPARING = 1;
    private final static int STATE_PREPARED = 2;
    private final static int STATE_PLAYING = 3;
    private final static int STATE_PAUSED = 4;
    private final static int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Posted by onPrepared 3000 ms after preparation. When it is handled, playback starts if
     * targetState is still STATE_PLAYING, so a surface size that never matches the video size
     * cannot block playback forever.
     */
    private static final int MESSAGE_CANCEL_START = 0;

    /**
     * The Handler is bound to the main looper, so handleMessage always runs on the main thread.
     * release() removes every message it holds.
     */
    Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "mHandler.handleMessage(" + msg + ")");
            }

            switch (msg.what)
            {
                case MESSAGE_CANCEL_START:
                {
                    // the delayed start has expired: start now if playback is still wanted
                    handler.removeMessages(MESSAGE_CANCEL_START);
                    // pause(), completion or an error change targetState in the meantime. The
                    // check keeps an expired timer from starting playback the caller no longer
                    // wants.
                    if (targetState == STATE_PLAYING)
                    {
                        startPlay();
                    }
                }
            }
        }
    };

    /**
     * 播放器状态回调接口
     */
    public interface Listener
    {

        /** 视频加载完毕 */
        void onPrepared(CorePlayer corePlayer);

        /** 开始播放 */
        void onStarted(CorePlayer corePlayer);

        /** 停止播放 */
        void onPaused(CorePlayer corePlayer);

        /** 释放资源 */
        void onReleased(CorePlayer corePlayer);

        /** 播放完毕后调用 */
        void onCompletion(CorePlayer corePlayer);

        /**
         * 视频宽高发生变化时调用
         *
         * @param corePlayer
         * @param width 视屏的宽
         * @param height 视屏的高
         */
        void onVideoSizeChanged(CorePlayer corePlayer, int width, int height);

        /**
         * Surface宽高设置后调用
         *
         * @param corePlayer
         * @param width surface的宽
         * @param height surface的高
         */
        void onSurfaceSizeChanged(CorePlayer corePlayer, int width, int height);

        /** 开始seek，参数为seek前的播放位置 */
        void onSeekStart(CorePlayer corePlayer, int position);

        /** SeekTo完毕 */
        void onSeekComplete(CorePlayer corePlayer, int position);

        /**
         * Buffing开始
         *
         * @param corePlayer
         */
        void onBufferingStart(CorePlayer corePlayer);

        /**
         * Buffering结束
         *
         * @param corePlayer
         */
        void onBufferingEnd(CorePlayer corePlayer);

        /**
         * Buffering更新
         *
         * @param corePlayer
         * @param percent 百分比
         */
        void onBufferingUpdate(CorePlayer corePlayer, int percent);

        /**
         * 发生错误时调用。
         *
         * @param corePlayer
         * @param error 错误信息。
         * @return true if the method handled the error, false if it didn't
         */
        boolean onError(CorePlayer corePlayer, DebugSdkError error);
    }

    /**
     * Each MediaPlayer call below is wrapped in begin/end on this tracer, labelled with the call's
     * name.
     */
    private com.velreren.video.player.util.MethodTracer trace;
    /**
     * Holds the instance hash in hex, so log lines from several CorePlayer instances can be told
     * apart.
     */
    final String tag;

    /**
     * 构造
     */
    public CorePlayer()
    {
        super();
        // tag is assigned inside the argument, so it is set before the tracer receives it.
        trace = new com.velreren.video.player.util.MethodTracer(this.tag = "CorePlayer[" + Integer.toHexString(this.hashCode()) + "]");
        this.currentState = STATE_IDLE;
        this.targetState = STATE_IDLE;
    }

    /**
     * 设置视频需要展现的Surface
     * <p>
     * 一旦surfaceHolder是非null的，会开始异步加载流程。完成后，系统会自动
     * 调用startIfCheckPass()来检测，如果满足条件，会自动开始播放。
     * </p>
     *
     * @param surface 用于显示视频的SurfaceHolder
     */
    public void setDisplay(SurfaceHolder surface)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "setDisplay(" + surface + ")" + dumpState());
        }
        // Passing null only forgets the holder. It neither releases the current player nor stops
        // loading.
        this.surfaceHolder = surface;

        if (this.surfaceHolder != null)
        {
            // doPrepareAsync() first releases any existing player, so a second non-null holder
            // restarts loading from scratch. targetState survives, so an earlier start() still
            // takes effect.
            doPrepareAsync();
        }
    }

    /**
     * surface尺寸变化时调用
     *
     * @param width surface的宽
     * @param height surface的高
     */
    public void setDisplaySize(final int width, final int height)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "setDisplaySize(" + width + ", " + height + ")" + dumpState());
        }
        this.surfaceWidth = width;
        this.surfaceHeight = height;

        // A surface size change can be the last missing condition for the size match, so the start
        // check runs again here.
        startIfCheckPass();
    }

    /**
     * 设置媒体资源
     *
     * @param uri 资源地址
     */
    public void setDataSource(final String uri)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "setDataSource(" + uri + ")" + dumpState());
        }
        // Only stored. It takes effect at the next doPrepareAsync(), which setDisplay() or
        // prepareAsync() triggers, and stop() sets it back to null.
        this.dataSource = uri;
    }

    /**
     * 设置回调函数
     *
     * @param listener 回调函数的实例
     */
    public void setListener(final Listener listener)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "setListener(" + listener + ")" + dumpState());
        }
        this.listener = listener;
    }

    /**
     * 判断是否可以在加载中调用seekTo
     *
     * @param enable true可以，false不可以
     */
    public void setCanSeekBeforeStart(boolean enable)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "setCanSeekBeforeStart(" + enable + ")" + dumpState());
        }
        // Read by seekTo() while in STATE_PREPARED and by onPrepared when deciding whether to
        // apply seekWhenPrepared.
        this.canSeekBeforeStart = enable;
    }

    /**
     * 使能getCurrentPosition()方法过滤无效值
     * <p>
     * 开启后，getCurrentPosition()会忽略比上次有效值小的播放位置。
     * </p>
     */
    public void setFilterInvalidPosition()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "setFilterInvalidPosition(true)" + dumpState());
        }
        // This is one-way: the filter stays on for the life of the instance.
        this.filterInvalidPosition = true;
    }

    /**
     * 异步加载媒体流.
     * <p>
     * 在setDataSource()与setDisplay()设置后，调用该函数。
     * 加载完成后，如果满足条件，CorePlayer会自动开始播放。
     */
    public void prepareAsync()
    {

        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "prepareAsync()" + dumpState());
        }

        // Resetting targetState drops any earlier start(). The caller must call start() again for
        // playback to begin after this preparation.
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;

        // TODO: or is keep the seek pos?
        seekWhenPrepared = -1;
        seekTargetPos = -1;

        // TODO: keep the cache pos?
        lastAvailablePosition = -1;

        // Does nothing when the data source or surface is missing. The state then stays IDLE until
        // setDisplay() supplies a holder.
        doPrepareAsync();
    }

    // 流初始化函数
    private void doPrepareAsync()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "doPrepareAsync()" + dumpState());
        }
        // setDataSource() itself never starts loading. If the surface was set first, preparation
        // needs an explicit prepareAsync() after the URI arrives.
        if (dataSource == null || surfaceHolder == null)
        {
            return;
        }

        // 先释放之前的播放器
        release(false);

        try
        {
            // All listeners are registered before setDataSource() and prepareAsync(), so no
            // prepare, size or error callback of this player can arrive unhandled.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);

            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "doPrepareAsync() mMediaPlayer.setDataSource(" + dataSource + ")");
            }

            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once. Loading finishes later in preparedListener, or ends in
            // errorListener.
            mediaPlayer.prepareAsync();

            // we don't set the target state here either, but preserve the
            // target state that was there before.
            currentState = STATE_PREPARING;
            // Skips the shared failure call below, which is reached only when one of the setup
            // calls threw.
            return;
        }
        catch (IllegalArgumentException ex)
        {
            LogUtils.e(tag, "openVideo() fail! " + dumpState(), ex);
        }
        catch (SecurityException ex)
        {
            LogUtils.e(tag, "openVideo() fail! " + dumpState(), ex);
        }
        catch (IllegalStateException ex)
        {
            LogUtils.e(tag, "openVideo() fail! " + dumpState(), ex);
        }
        catch (IOException ex)
        {
            LogUtils.e(tag, "openVideo() fail! " + dumpState(), ex);
        }
        catch (Exception ex)
        {
            LogUtils.e(tag, "openVideo() fail! " + dumpState(), ex);
        }

        // The exception has already been logged. errorListener marks STATE_ERROR, releases the
        // player and reports MEDIA_ERROR_UNKNOWN with extra 0 to the Listener as a
        // SystemPlayerError.
        errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }

    // 尺寸/播放准备完毕，检测是否满足开始播放条件， 如果满足，自动开始播放
    private void startIfCheckPass()
    {
        // Starts only when sizes match, playback is wanted and the player is not already playing.
        // Example: the video reports 1280x720, the surface is fixed to that size, and
        // setDisplaySize(1280, 720) then passes the check. startPlay() still does nothing before
        // PREPARED.
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "startIfCheckPass()" + dumpState());
        }
        // surface尺寸与视频尺寸一致时才开始播放
        if (surfaceWidth == videoWidth && surfaceHeight == videoHeight)
        {
            // 如果想播放
            if (targetState == STATE_PLAYING)
            {
                // 如果当前没播放着
                if (currentState != STATE_PLAYING)
                {
                    // 取消正在等待的任务
                    handler.removeMessages(MESSAGE_CANCEL_START);

                    // 开始播放
                    startPlay();
                }
            }
        }
    }

    /**
     * 开始播放
     * <p>
     * <p>
     * 如果当前播放器仍然处于Preparing或者Prepared状态，播放会在Prepared状态时开始播放。
     */
    public void start()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "start()" + dumpState());
        }
        // Recording the wish first lets onPrepared or a size match start playback later when the
        // player is not ready now.
        targetState = STATE_PLAYING;

        // if a delayed start is pending, let it start the playback
        if (!handler.hasMessages(MESSAGE_CANCEL_START))
        {
            // startPlay() does nothing while the player is null, IDLE, PREPARING or ERROR. Then
            // only the recorded targetState remains.
            startPlay();
        }
        else
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "start() will wait for has delayed starting message.");
            }
        }
    }

    // 播放函数
    void startPlay()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "startPlay()" + dumpState());
        }

        // Also true in PAUSED and PLAYBACK_COMPLETED, so the same path resumes after pause() and
        // replays after completion.
        if (isInPlaybackState())
        {
            // 取消正在等待的任务
            handler.removeMessages(MESSAGE_CANCEL_START);

            trace.begin("mMediaPlayer.start()");
            mediaPlayer.start();
            trace.end();

            // onStarted fires only on a change of state, so repeated start() calls while playing
            // do not notify again.
            if (currentState != STATE_PLAYING)
            {
                currentState = STATE_PLAYING;
                if (listener != null)
                {
                    listener.onStarted(this);
                }
            }
            // apply a seek requested before playback could start; the state is no longer
            // STATE_PREPARED here, so seekTo does not queue it again
            if (seekWhenPrepared >= 0)
            {
                seekTo(seekWhenPrepared);
            }
        }
    }

    /**
     * 拖动播放媒体到指定时间
     *
     * @param msec 要跳转的时间，ms单位
     */
    public void seekTo(int msec)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "seekTo(" + msec + ")" + dumpState());
        }

        // Example: canSeekBeforeStart is false, the state is PREPARED and seekTo(5000) is called.
        // The else branch stores 5000 in seekWhenPrepared, and startPlay() runs the seek once the
        // state is PLAYING. In IDLE or PREPARING the seek is always stored.
        if (isInPlaybackState() && (this.canSeekBeforeStart || currentState != STATE_PREPARED))
        {
            // TODO: make it not show the seek view for first seek when prepare
            if (listener != null)
            {
                // The position passed here is computed before seekTargetPos is overwritten. It
                // therefore shows the previous target or stored seek if one exists, otherwise the
                // player's real position.
                listener.onSeekStart(this, getCurrentPosition());
            }
            trace.begin("mMediaPlayer.seekTo()");
            mediaPlayer.seekTo(msec);
            trace.end();
            // Clears the stored seek so that startPlay() does not repeat it.
            this.seekWhenPrepared = -1;
        }
        else
        {
            this.seekWhenPrepared = msec;
        }
        // Set in both branches, so getCurrentPosition() returns the requested time at once, before
        // the seek completes.
        seekTargetPos = msec;
    }

    /**
     * 暂停播放
     * <p>
     * 暂停后，可以点击start()继续播放
     */
    public void pause()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "pause()" + dumpState());
        }
        // Set even when nothing can be paused yet. A later onPrepared or a pending delayed message
        // then sees that targetState is not PLAYING and does not start.
        targetState = STATE_PAUSED;
        if (isInPlaybackState())
        {
            trace.begin("mMediaPlayer.isPlaying()");
            // Only a player that is actually playing is paused. In PREPARED or PLAYBACK_COMPLETED
            // nothing changes and onPaused is not sent.
            boolean isPlaying = mediaPlayer.isPlaying();
            trace.end();
            if (isPlaying)
            {
                trace.begin("mMediaPlayer.pause()");
                mediaPlayer.pause();
                trace.end();

                if (currentState != STATE_PAUSED)
                {
                    currentState = STATE_PAUSED;
                    if (listener != null)
                    {
                        listener.onPaused(this);
                    }
                }
            }
        }
    }

    /**
     * 释放资源，停止播放.
     * <p>
     * 这个方法释放播放器所有的资源，系统不会再回调{@link OnCompletionListener}.<br>
     */
    public void stop()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "stop()" + dumpState());
        }
        // release(true) also clears the data source and sizes, so setDataSource() and a new
        // prepare are needed before playing again.
        release(true);
    }

    // 释放资源
    private void release(boolean cleartargetstate)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "release(" + cleartargetstate + ")" + dumpState());
        }
        // reset buffering, duration, cachepercent

        duration = -1;
        cachePercent = 0;

        // This also drops a pending delayed start, so a released player cannot be started by the
        // timer.
        handler.removeCallbacksAndMessages(null);

        // With false, targetState, seek positions, sizes and dataSource survive. doPrepareAsync()
        // and errorListener rely on this.
        if (cleartargetstate)
        {
            // resetSeekPos
            seekTargetPos = -1;
            seekWhenPrepared = -1;

            // TODO: must clean the cache pos?
            lastAvailablePosition = -1;

            // clean the video and surface size
            videoWidth = -1;
            videoHeight = -1;
            surfaceWidth = -1;
            surfaceHeight = -1;

            // clean the data source
            dataSource = null;

            // set the idle state after release
            targetState = STATE_IDLE;
        }

        // check state and stop, then release player,
        if (isInPlaybackState())
        {
            // stop() is called only in a state that allows it. release() below runs for any
            // non-null player, including one still preparing.
            trace.begin("mMediaPlayer.stop()");
            mediaPlayer.stop();
            trace.end();
        }
        if (mediaPlayer != null)
        {
            trace.begin("mMediaPlayer.release()");
            mediaPlayer.release();
            trace.end();
            mediaPlayer = null;
        }
        // Balances an onBufferingStart that never received its end event.
        if (buffering)
        {
            buffering = false;
            if (listener != null)
            {
                listener.onBufferingEnd(this);
            }
        }
        // onReleased fires only when leaving a non-idle, non-error state. A second release, or the
        // release inside errorListener (state ERROR), does not send it again.
        if (currentState != STATE_IDLE && currentState != STATE_ERROR)
        {
            currentState = STATE_IDLE;
            if (listener != null)
            {
                listener.onReleased(this);
            }
        }
    }

    /**
     * 是否非错误和非空闲状态
     *
     * @return 是否处于可播放状态
     */
    public synchronized boolean isInPlaybackState()
    {
        // True only with a non-null player in PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED.
        boolean isState = true;
        if (mediaPlayer == null || currentState == STATE_ERROR || currentState == STATE_IDLE || currentState == STATE_PREPARING)
        {
            isState = false;
        }
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "isInPlaybackState() return " + isState);
        }

        return isState;
    }

    /**
     * 获取当前播放的时间点
     *
     * @return 当前播放的时间点（ms）
     */
    public int getCurrentPosition()
    {
        int pos = 0;

        // Precedence is seek target, then stored seek, then the real position. Example:
        // seekTo(30000) while playing makes this return 30000 until onSeekComplete clears
        // seekTargetPos. Without any of these, the result is 0.
        if (seekTargetPos >= 0)
        {
            pos = seekTargetPos;
        }
        else if (seekWhenPrepared >= 0)
        {
            // 如果是刚起播还没有拖动过
            pos = seekWhenPrepared;
        }
        else if (isInPlaybackState())
        {
            trace.begin("mMediaPlayer.getCurrentPosition()");
            int cur = mediaPlayer.getCurrentPosition();
            trace.end();

            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "getAvaliablePos() real=" + cur + ", mLastAvaliablePos=" + lastAvailablePosition + ", mFilterInvalidPosition=" + filterInvalidPosition);
            }

            // A value at or below zero means there is no baseline, so the first reading is
            // accepted. Example with the filter on: last is 10000, the player reports 9800, and
            // 10000 is kept; a report of 10200 replaces it.
            if (!filterInvalidPosition || lastAvailablePosition <= 0 || cur >= lastAvailablePosition)
            {
                lastAvailablePosition = cur;
            }

            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "getAvaliablePos() return " + lastAvailablePosition);
            }
            pos = lastAvailablePosition;
        }

        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "getCurrentPosition() mSeekTargetPos=" + seekTargetPos + ", mSeekWhenPrepared=" + seekWhenPrepared + ", return " + pos);
        }

        return pos;
    }

    /**
     * 获取视频资源的总时长
     *
     * @return 获取视频资源的总时长
     */
    public int getDuration()
    {

        // Returns -1 unless the player is in a playback state.
        int result = -1;
        if (isInPlaybackState())
        {
            trace.begin("mMediaPlayer.getDuration()");
            duration = mediaPlayer.getDuration();
            trace.end();

            result = duration;
        }

        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "getDuration() return " + result + dumpState());
        }

        return result;
    }

    /**
     * 获取缓冲视频的百分比
     *
     * @return 缓冲视频的百分比
     */
    public int getCachePercent()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "getCachePecent() return " + cachePercent);
        }

        // Cached value from onBufferingUpdate. It is 0 after release until the next update.
        return this.cachePercent;
    }

    /**
     * mMediaPlayer.setOnVideoSizeChangedListener
     */
    private OnVideoSizeChangedListener videoSizeChangedListener = new OnVideoSizeChangedListener()
    {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int videoWidth, int videoHeight)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "onVideoSizeChanged(" + mp + ", " + videoWidth + "," + videoHeight + ") " + (mp == null ? null : mp.getVideoWidth() + ", " + mp.getVideoHeight()));
            }

            // Prefers the player's own dimensions when both are non-zero, and falls back to the
            // callback arguments otherwise.
            if (mp != null && mp.getVideoWidth() != 0 && mp.getVideoHeight() != 0)
            {
                CorePlayer.this.videoWidth = mp.getVideoWidth();
                CorePlayer.this.videoHeight = mp.getVideoHeight();
            }
            else
            {
                CorePlayer.this.videoWidth = videoWidth;
                CorePlayer.this.videoHeight = videoHeight;
            }
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "adjustSurfaceSize()" + dumpState());
            }
            // A zero dimension skips resizing the surface. The start check below still runs with
            // the new video size.
            if (CorePlayer.this.surfaceHolder != null && CorePlayer.this.videoWidth != 0 && CorePlayer.this.videoHeight != 0)
            {
                CorePlayer.this.surfaceHolder.setFixedSize(CorePlayer.this.videoWidth, CorePlayer.this.videoHeight);
                if (listener != null)
                {
                    listener.onSurfaceSizeChanged(CorePlayer.this, CorePlayer.this.videoWidth, CorePlayer.this.videoHeight);
                }
            }

            // Runs before onVideoSizeChanged is sent, so playback may already have started when
            // the listener hears of the new size.
            startIfCheckPass();

            if (listener != null)
            {
                listener.onVideoSizeChanged(CorePlayer.this, CorePlayer.this.videoWidth, CorePlayer.this.videoHeight);
            }
        }
    };

    /**
     * mMediaPlayer.setOnInfoListener
     */
    private OnInfoListener infoListener = new OnInfoListener()
    {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "onInfo(" + mp + ", " + what + "," + extra + ")");
            }

            // The return value tells MediaPlayer whether the event was handled. It is false
            // without a Listener or for other codes, but the buffering flag is updated either way.
            boolean handle = true;
            switch (what)
            {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                {
                    buffering = true;
                    if (listener != null)
                    {
                        listener.onBufferingStart(CorePlayer.this);
                    }
                    else
                    {
                        handle = false;
                    }
                    break;
                }
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                {
                    buffering = false;
                    if (listener != null)
                    {
                        listener.onBufferingEnd(CorePlayer.this);
                    }
                    else
                    {
                        handle = false;
                    }
                    break;
                }
                default:
                    handle = false;
                    break;
            }

            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "onInfo() handle=" + handle);
            }

            return handle;
        }
    };

    /**
     * mMediaPlayer.setOnSeekCompleteListener
     */
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener()
    {
        @Override
        public void onSeekComplete(MediaPlayer mp)
        {

            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "onSeekComplete(" + mp + ")" + dumpState());
            }

            int pos = 0;

            // Once the player is no longer in a playback state it is not queried, and the
            // requested target is reported instead.
            if (isInPlaybackState())
            {
                pos = mediaPlayer.getCurrentPosition();
            }
            else
            {
                pos = seekTargetPos;
            }

            // Clearing the target lets getCurrentPosition() read the real player again. Setting
            // the baseline lets a backward seek pass the filter: last 60000, seek to 10000, then
            // 10500 is accepted.
            seekTargetPos = -1;
            lastAvailablePosition = pos;

            if (listener != null)
            {
                listener.onSeekComplete(CorePlayer.this, pos);
            }

            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "onSeekComplete() real pos=" + pos);
            }
        }
    };

    /**
     * mMediaPlayer.setOnBufferingUpdateListener
     */
    private OnBufferingUpdateListener bufferingUpdateListener = new OnBufferingUpdateListener()
    {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "onBufferingUpdate(" + mp + ", " + percent + ")");
            }

            // Stored before notifying, so a Listener calling getCachePercent() sees the new value.
            cachePercent = percent;
            if (listener != null)
            {
                listener.onBufferingUpdate(CorePlayer.this, percent);
            }
        }
    };

    private OnPreparedListener preparedListener = new OnPreparedListener()
    {
        @Override
        public void onPrepared(MediaPlayer mp)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "onPrepared()" + dumpState() + (mp == null ? null : mp.getVideoWidth() + ", " + mp.getVideoHeight()));
            }

            // Set before notifying, so the Listener already sees isInPlaybackState() as true and
            // may call start() or seekTo().
            currentState = STATE_PREPARED;
            if (listener != null)
            {
                listener.onPrepared(CorePlayer.this);
            }

            // 更新视频尺寸
            if (mp != null && mp.getVideoWidth() != 0 && mp.getVideoHeight() != 0)
            {
                // Zero dimensions leave the earlier values, from onVideoSizeChanged or the
                // defaults, untouched.
                CorePlayer.this.videoWidth = mp.getVideoWidth();
                CorePlayer.this.videoHeight = mp.getVideoHeight();
            }

            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "onPrepared() mCanSeekBeforeStart=" + canSeekBeforeStart + ", " + dumpState());
            }

            // seek to the position requested before the player was prepared
            if (canSeekBeforeStart && seekWhenPrepared >= 0)
            {
                // Now that the state is PREPARED, seekTo() runs the seek and clears
                // seekWhenPrepared. When canSeekBeforeStart is false the seek stays stored for
                // startPlay().
                seekTo(seekWhenPrepared);
            }
            // adjust the surface to the video size
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "adjustSurfaceSize()" + dumpState());
            }
            if (CorePlayer.this.surfaceHolder != null && (CorePlayer.this.videoWidth != 0 && CorePlayer.this.videoHeight != 0))
            {
                CorePlayer.this.surfaceHolder.setFixedSize(CorePlayer.this.videoWidth, CorePlayer.this.videoHeight);
                if (listener != null)
                {
                    listener.onSurfaceSizeChanged(CorePlayer.this, CorePlayer.this.videoWidth, CorePlayer.this.videoHeight);
                }
            }

            // schedule a delayed start in case the size check does not pass
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "startDelayStart()" + dumpState());
            }
            // The timer is armed only if start() was requested before preparation finished. A
            // start() made later while the timer is pending waits for the timer instead of
            // starting directly.
            if (targetState == STATE_PLAYING && currentState != STATE_PLAYING)
            {
                if (isInPlaybackState())
                {
                    handler.removeMessages(MESSAGE_CANCEL_START);
                    // 3秒等待起播
                    handler.sendEmptyMessageDelayed(MESSAGE_CANCEL_START, 3000);
                }
            }

            // start ASAP
            startIfCheckPass();
        }
    };

    private OnCompletionListener completionListener = new OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "onCompletion()" + dumpState());
            }
            // Changing targetState keeps a pending delayed start from restarting finished
            // playback.
            targetState = STATE_PLAYBACK_COMPLETED;

            // onCompletion is sent once per completion. A later start() moves the state back to
            // PLAYING.
            if (isInPlaybackState())
            {
                if (currentState != STATE_PLAYBACK_COMPLETED)
                {
                    currentState = STATE_PLAYBACK_COMPLETED;
                    if (listener != null)
                    {
                        listener.onCompletion(CorePlayer.this);
                    }
                }
            }
        }
    };

    private OnErrorListener errorListener = new OnErrorListener()
    {
        @Override
        public boolean onError(MediaPlayer mp, int wMediaPlayerErr, int extra)
        {
            boolean handle = false;

            // Logged as an error whether or not debug logging is enabled.
            LogUtils.e(tag, "onError(" + mp + ", " + wMediaPlayerErr + "," + extra + ")" + dumpState());

            // Release
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;

            // The state is already ERROR here, so release(false) sends no onReleased. targetState
            // ERROR also stops the next preparation from starting on its own.
            release(false);

            if (listener != null)
            {
                // dataSource is still available because release(false) keeps it.
                handle = listener.onError(CorePlayer.this, new SystemPlayerError(wMediaPlayerErr, extra, dataSource));
            }

            if (LogUtils.mIsDebug)
            {
                LogUtils.d(tag, "onError() handle=" + handle);
            }
            // The Listener's answer is only logged; MediaPlayer always receives false.
            return false;

        }
    };

    /**
     * Builds a log suffix from the fields without changing them. The hash is printed in decimal
     * here, while tag uses hex.
     */
    private String dumpState()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(" dump[").append(this.hashCode()).append("]").append("(")
                .append("mCurrentState=").append(currentState).append(", ")
                .append("mTargetState=").append(targetState).append(", ")
                .append("mCanSeekBeforeStart=").append(canSeekBeforeStart).append(", ")
                .append("mFilterInvalidPosition=").append(filterInvalidPosition).append(", ")
                .append("mVideoWidth=").append(videoWidth).append(", ")
                .append("mVideoHeight=").append(videoHeight).append(", ")
                .append("mSurfaceWidth=").append(surfaceWidth).append(", ")
                .append("mSurfaceHeight=").append(surfaceHeight).append(", ")
                .append("mSeekTargetPos=").append(seekTargetPos).append(", ")
                .append("mSeekWhenPrepared=").append(seekWhenPrepared).append(", ")
                .append("mLastAvaliablePos=").append(lastAvailablePosition).append(", ")
                .append("mCachePercent=").append(cachePercent).append(", ")
                .append("mDuration=").append(duration).append(", ")
                .append("mMediaPlayer=").append(mediaPlayer).append(", ")
                .append("mSurfaceHolder=").append(surfaceHolder).append(", ")
                .append("mListener=").append(listener).append(", ")
                .append("mBuffering=").append(buffering).append(", ")
                .append("mUri=").append(dataSource).append(")");

        return sb.toString();
    }
}
