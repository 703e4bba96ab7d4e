/*
 * Hosts a player built by QiyiVideoPlayer.createVideoPlayer inside this RelativeLayout and adapts
 * it to IPlayer. Playback is chosen by album, TV and video ids wrapped in SdkVideo rather than by
 * URL, which is why play(String) is empty. SDK events arrive at mVideoStateListener, which relays
 * them to the PlayerManager only once one is set, so events before gitvSetPlayerCallback are
 * dropped. Control and query calls delegate to the SDK player after a null check and return 0 or
 * false when it is missing.
 */
package com.ixrerix.tv.player.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixrerix.tv.player.data.PlayInfo;
import com.velreren.video.player.IVideoStateListener;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.IPlaybackInfo;
import com.velreren.video.player.error.ISdkError;
import com.velreren.video.utils.LogUtils;

import java.util.List;

public class IqiyiPlayerView extends RelativeLayout implements IPlayer {

    /**
     * Assigned once in init from whatever createVideoPlayer returns and never replaced, which is
     * why each method null-checks it.
     */
    private QiyiVideoPlayer mPlayer;
    /**
     * Set by gitvSetPlayerCallback; null until then.
     */
    private PlayerManager mPlayerManager;

    public IqiyiPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public IqiyiPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IqiyiPlayerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only this constructor passes an outside account; the others pass an empty string through
     * init(Context).
     */
    public IqiyiPlayerView(Context context, String outsideaccount) {
        super(context);
        init(context, outsideaccount);
    }

    private void init(Context context) {
        init(context, "");
    }

    private void init(Context context, String outsideaccount) {
        setFocusable(false);
        setFocusableInTouchMode(false);
        clearFocus();
        // Full-size, centred layout params, handed to the SDK together with this view as the
        // container.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        /**
         * 播放器配置参数
         */
        QiyiVideoPlayer.ParamBuilder paramsBuild = new QiyiVideoPlayer.ParamBuilder()
                .setOutsideAccount(outsideaccount);
        // mVideoStateListener is a field initializer, so it is already assigned when a constructor
        // reaches this call, even though it is declared below.
        mPlayer = QiyiVideoPlayer.createVideoPlayer(context, mVideoStateListener, this, rlParams, paramsBuild);
    }

    /** 播放时的IVideoStateListener */
    private IVideoStateListener mVideoStateListener = new IVideoStateListener() {
        /** 广告开始 */
        @Override
        public void onAdStart() {
            if (mPlayerManager != null) {
                mPlayerManager.onAdStart();
            }
        }

        /** 广告结束 */
        @Override
        public void onAdEnd() {
            if (mPlayerManager != null) {
                mPlayerManager.onAdEnd();
            }
        }

        /** 影片开始 */
        @Override
        public void onMovieStart() {
            if (mPlayerManager != null) {
                mPlayerManager.onMovieStart();
            }
        }

        /** 影片自然播放完毕 */
        @Override
        public void onMovieComplete() {
            if (mPlayerManager != null) {
                // The SDK gives no MediaPlayer, so the shared completion callback receives null;
                // onPrepared below does the same.
                mPlayerManager.onCompletion(null);
            }
        }

        /** 影片暂停 */
        @Override
        public void onMoviePause() {
            if (mPlayerManager != null) {
                mPlayerManager.onMoviePause();
            }
        }

        /** 影片停止 */
        @Override
        public void onMovieStop() {
            if (mPlayerManager != null) {
                mPlayerManager.onMovieStop();
            }
        }

        /** 错误 */
        @Override
        public boolean onError(IPlaybackInfo obj, ISdkError code) {
            // Reports the error as unhandled (false) when no manager is set.
            return mPlayerManager != null ? mPlayerManager.onError(obj,code):false;
        }

        /** 缓冲开始 */
        @Override
        public void onBufferStart() {
            if (mPlayerManager != null) {
                mPlayerManager.onBufferStart();
            }
        }

        /** 缓冲结束 */
        @Override
        public void onBufferEnd() {
            if (mPlayerManager != null) {
                mPlayerManager.onBufferEnd();
            }
        }

        /** 视屏尺寸发生变化 */
        @Override
        public void onVideoSizeChange(int width, int height) {
            if (mPlayerManager != null) {
                mPlayerManager.onVideoSizeChange(width,height);
            }
        }

        /** seek完成 */
        @Override
        public void onSeekComplete() {
            if (mPlayerManager != null) {
                mPlayerManager.onSeekComplete();
            }
        }

        @Override
        public void onBitStreamListReady(List<Definition> bitstreamList) {
            if (mPlayerManager != null) {
                mPlayerManager.onBitStreamListReady(bitstreamList);
            }
        }

        @Override
        public void onHeaderTailerInfoReady(int headerTimeMs, int tailerTimeMs) {
            if (mPlayerManager != null) {
                mPlayerManager.onHeaderTailerInfoReady(headerTimeMs,tailerTimeMs);
            }
        }

        @Override
        public void onPlaybackBitStreamSelected(Definition bitStream) {
            if (mPlayerManager != null) {
                mPlayerManager.onPlaybackBitStreamSelected(bitStream);
            }
        }

        @Override
        public void onPreviewCompleted() {
            if (mPlayerManager != null) {
                mPlayerManager.onPreviewCompleted();
            }
        }

        @Override
        public void onPreviewInfoReady(boolean isTrylookVideo, int trylookDuration) {
            if (mPlayerManager != null) {
                mPlayerManager.onPreviewInfoReady(isTrylookVideo,trylookDuration);
            }
        }

        @Override
        public void onPrepared() {
            if (mPlayerManager != null) {
                mPlayerManager.onPrepared(null);
            }
        }

    };

    @Override
    public void play(PlayInfo playInfo) {
        // A null PlayInfo or a missing SDK player is ignored; otherwise the ids and definition are
        // wrapped in a new SdkVideo on each call.
        if (mPlayer != null && playInfo != null) {
            Log.d("PlayerView", "play iqiyi : albumId:" + playInfo.getAid()
                    + ", tvId:" + playInfo.getTvid() + ", vid:" + playInfo.getVid());
            mPlayer.setVideo(new SdkVideo(
                    playInfo.getAid(),
                    playInfo.getTvid(),
                    playInfo.getVid(),
                    playInfo.getQiyiDefinition()));
        }
    }

    @Override
    public void play(String url) {
        /**爱奇艺播放sdk 不需要*/
    }

    @Override
    public void gitvStart() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    @Override
    public void gitvPause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    public void gitvStop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    @Override
    public void gitvRelease() {
        // Stops the SDK player first if it is still playing, then frees it.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.releasePlayer();
        }
    }

    @Override
    public int gitvGetDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    @Override
    public int gitvGetCurrentPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void gitvSeekTo(int msec) {
        if (mPlayer != null) {
            mPlayer.seekTo(msec);
        }
    }

    @Override
    public boolean gitvIsPlaying() {
        return mPlayer != null ? mPlayer.isPlaying() : false;
    }

    @Override
    public int gitvGetBufferPercentage() {
       // The SDK cache percent is reported only while playing; otherwise 0.
       return (mPlayer != null && mPlayer.isPlaying()) ? mPlayer.getCachePercent() : 0;
    }

    @Override
    public void gitvSetPlayerCallback(PlayerManager playerManager) {
        mPlayerManager = playerManager;
    }

    @Override
    public SurfaceView gitvGetSurfaceView() {
        // No SurfaceView is exposed, and PlayerFactory.updateview calls setLayoutParams on this
        // result, so for this view that call ends in updateview's catch block.
        return null;
    }

    @Override
    public int gitvGetVideoWidth() {
        //FIXME 未实现
        return 0;
    }
    @Override
    public int gitvGetVideoHeight() {
        //FIXME 未实现
        return 0;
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
        // Always reports no ad, even between onAdStart and onAdEnd.
        return false;
    }

    @Override
    public void gitvLogin(String account) {
        // Passes the account to the existing SDK player, unlike the constructor argument, which is
        // applied only when the player is built.
        if (mPlayer != null) {
            mPlayer.login(account);
        }
    }

    @Override
    public void gitvSwitchBitStream(Definition definition) {
        if (mPlayer != null) {
            mPlayer.switchBitStream(definition);
        }
    }

    /**
     * Inner value holder the SDK reads to learn what to play. Only the four-argument constructor
     * is used in this view; the shorter ones leave the vid or the definition null.
     */
    public class SdkVideo implements IPlaybackInfo {
        private String mAlbumId, mTvId, mVid;
        private Definition mDefinition;
        private static final String TAG = "SdkVideo";

        public SdkVideo(String albumId, String tvId, String vid, Definition definition) {
            mAlbumId = albumId;
            mTvId = tvId;
            mVid = vid;
            mDefinition = definition;
        }

        public SdkVideo(String albumId, String tvId, Definition definition) {
            mAlbumId = albumId;
            mTvId = tvId;
            mDefinition = definition;
        }

        public SdkVideo(String albumId, String tvId, String vid) {
            mAlbumId = albumId;
            mTvId = tvId;
            mVid = vid;
        }

        @Override
        public String getAlbumId() {
            // Logs only when the SDK's debug flag is on; the id is returned either way.
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "getAlbumId() returns " + mAlbumId);
            }
            return mAlbumId;
        }

        @Override
        public String getTvId() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "getTvId() returns " + mTvId);
            }

            return mTvId;
        }

        @Override
        public String getVid() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "getVid() returns " + mVid);
            }

            return mVid;
        }

        @Override
        public Definition getDefinition() {
            return mDefinition;
        }

        @Override
        public int getVideoSource() {
            // Every instance returns the same fixed source value.
            return 1000;
        }

    }
}
