/*
 * Plays a URL through an Android MediaPlayer drawn onto this SurfaceView, and forwards prepare,
 * error, info and completion events to a PlayerManager. play(PlayInfo) waits DELAY_TIME on a
 * one-thread scheduler and then posts MSG_PLAY to a Handler. That Handler's callback calls
 * play(String), which resets the player, sets the source and surface, and prepares asynchronously.
 * isPrepareOk is set in onPrepared and cleared by stop, play, error and surface teardown, and it
 * gates stop, seek, start, release, duration and position. Destroying the surface releases the
 * MediaPlayer, and creating it again builds a fresh, empty one, so play must be called again
 * afterwards.
 */
package com.ixrerix.tv.player.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixrerix.tv.player.data.PlayInfo;
import com.ixrerix.tv.player.utils.StringUtils;
import com.ixrerix.tv.player.utils.log.Logger;
import com.velreren.video.player.data.Definition;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GitvPlayerView extends SurfaceView implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, IPlayer {

    private static final int MSG_PLAY = 1;
    /**
     * Milliseconds that play(PlayInfo) waits before starting: 10000 ms, i.e. 10 seconds.
     */
    private static final int DELAY_TIME = 10000;
    private SurfaceHolder mSurfaceHolder = null;
    private MediaPlayer mediaPlayer;
    private int mCurrentBufferPercentage;
    private int mDuration;
    private int mCurPosition;
    private PlayerManager mPlayerManager;
    private String mPlayUrl;
    /**
     * True only between onPrepared and the next stop, play, error, release or surface teardown;
     * the gated control calls are no-ops while it is false.
     */
    private boolean isPrepareOk;

    private ScheduledExecutorService executorService;
    /**
     * Built without a Looper argument, so it is bound to the looper of the thread that constructs
     * the view, and play(mPlayUrl) runs there rather than on the executor thread; returning false
     * lets the Handler's own handleMessage run afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_PLAY) {
                play(mPlayUrl);
            }
            return false;
        }
    });

    public GitvPlayerView(Context context) {
        super(context);
        initPlayer();
    }

    public GitvPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public GitvPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayer();
    }

    private void initPlayer() {
        mCurPosition = 0;
        setFocusable(false);
        setFocusableInTouchMode(false);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The scheduler is created once per view; when surfaceCreated re-runs initPlayer, the
        // existing scheduler is kept.
        if (executorService == null) {
            executorService = Executors.newScheduledThreadPool(1);
        }
    }

    @Override
    public void gitvStop() {
        // Clearing the flag first makes later start, seek and duration calls no-ops until play
        // prepares the player again.
        if (mediaPlayer != null && isPrepareOk) {
            isPrepareOk = false;
            mediaPlayer.stop();
        }
    }

    @Override
    public void gitvSeekTo(int msec) {
        if (mediaPlayer != null && isPrepareOk) {
            mediaPlayer.seekTo(msec);
            mCurPosition = msec;
        }
    }

    @Override
    public void gitvStart() {
        Logger.d("start");
        if (mediaPlayer != null && isPrepareOk) {
            mediaPlayer.start();
        }
    }

    @Override
    public void gitvRelease() {
        Logger.d("release");
        // A player that never reached onPrepared is not released here; surfaceDestroyed releases
        // it regardless of state.
        if (mediaPlayer != null && isPrepareOk) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            isPrepareOk = false;
        }
    }

    @Override
    public boolean gitvIsPlaying() {
        Logger.d("isPlaying");
        // Unlike stop, seek and start, this is not gated on isPrepareOk.
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    @Override
    public int gitvGetDuration() {
        Logger.d("isPlaying");
        if (mediaPlayer != null && isPrepareOk) {
            mDuration = mediaPlayer.getDuration();
            return mDuration;
        }
        return 0;
    }

    @Override
    public int gitvGetBufferPercentage() {
        // Reports the last onBufferingUpdate value only while playing; a paused player reports 0.
        return (mediaPlayer != null && mediaPlayer.isPlaying()) ? mCurrentBufferPercentage : 0;
    }

    @Override
    public void gitvSetPlayerCallback(PlayerManager playerManager) {
        mPlayerManager = playerManager;
    }

    @Override
    public SurfaceView gitvGetSurfaceView() {
        return this;
    }

    @Override
    public int gitvGetVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int gitvGetVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public int gitvGetCurrentPosition() {
        if (mediaPlayer != null && isPrepareOk) {
            mCurPosition = mediaPlayer.getCurrentPosition();
            return mCurPosition;
        }
        return 0;
    }

    @Override
    public void gitvPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Only the PlayInfo path is used. Each call schedules its own task, and removing a
     * still-queued MSG_PLAY before sending collapses tasks that fire back to back. Whichever
     * play(String) runs reads the latest mPlayUrl. Example: calls at 0 s and 3 s post at 10 s and
     * 13 s, so play(String) can run twice, both times with the path from the 3 s call.
     */
    @Override
    public void play(PlayInfo playInfo) {
        final String url = playInfo.getPath();
        if (!StringUtils.equalsNull(url)) {
            Log.d("PlayerView", "play gitv : " + url);
            mPlayUrl = url;
            executorService.schedule(new Runnable() {
                @Override
                public void run() {
                    handler.removeMessages(MSG_PLAY);
                    handler.sendEmptyMessage(MSG_PLAY);
                }
            }, DELAY_TIME, TimeUnit.MILLISECONDS);
        } else {
            Logger.d("play path is error:" + url);
        }
    }

    /**
     * Does nothing once surface teardown has nulled the player. Cached position, duration and the
     * prepared flag are cleared before reset, so controls stay inert until onPrepared. An
     * exception from setDataSource or the other setup calls is reported through onError as
     * MEDIA_ERROR_UNKNOWN, so the manager sees it the same way as a playback error.
     */
    @Override
    public void play(String path) {
        if (mediaPlayer != null) {
            if (StringUtils.equalsNull(path)) {
                Logger.e("url is null");
            } else {
                mPlayUrl = path;
                try {
                    Logger.d("play : " + path);
                    mCurPosition = 0;
                    mDuration = 0;
                    isPrepareOk = false;
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.setDisplay(mSurfaceHolder);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnErrorListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnBufferingUpdateListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        }
    }

    @Override
    public void gitvShow() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void gitvHide() {
        this.setVisibility(GONE);
    }

    @Override
    public boolean gitvAdIsPlaying() {
        return false;
    }

    @Override
    public void gitvLogin(String outsideaccount) {

    }

    @Override
    public void gitvSwitchBitStream(Definition definition) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.d("surfaceCreated");
        if (mediaPlayer == null) {
            initPlayer();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.d("surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.d("surfaceDestroyed");
        isPrepareOk = false;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.d("onPrepared");
        isPrepareOk = true;
        if (mPlayerManager != null) {
            mPlayerManager.onPrepared(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.e("play error:" + what + " --- " + extra);
        isPrepareOk = false;
        return mPlayerManager != null ? mPlayerManager.onError(mp, what, extra) : false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return mPlayerManager != null ? mPlayerManager.onInfo(mp, what, extra) : false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Percent of the stream buffered, 0 to 100, which gitvGetBufferPercentage reads.
        mCurrentBufferPercentage = percent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mPlayerManager != null) {
            mPlayerManager.onCompletion(mp);
        }
    }
}
