package com.velreren.video.player;

import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.error.DebugSdkError;
import com.velreren.video.player.error.ErrorType;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

import java.util.List;

/**
 * Dispatches player events to the state listener of the player
 *
 *
 */
public final class ListenerDispatcher {

    /**
     * The dispatcher reads stateListener and playbackInfo from the player at the moment of each
     * event, so changes made later are picked up.
     */
    private QiyiVideoPlayer player;

    /**
     *
     * @param player QiyiVideoPlayer
     */
    ListenerDispatcher(QiyiVideoPlayer player) {
        this.player = player;
    }

    /**
     * notify move complete
     */
    public final void notifyMovieComplete() {
        if(LogUtils.mIsDebug) LogUtils.d(player.logTag, "onMovieComplete");
        if(player.stateListener != null)
            player.stateListener.onMovieComplete();
    }

    /**
     * notify error; an expired login clears the account info
     * @param playbackInfo the video with the error
     * @param error the error
     * @return the listener's result, false if there is no listener
     */
    public final boolean notifyError(PlaybackInfo playbackInfo, DebugSdkError error) {
        if(LogUtils.mIsDebug) LogUtils.d(player.logTag, "onError(video:" + playbackInfo + ", error:" + error + ")");
        
        // An expired-login account error clears the stored account info before the listener is
        // told about the error.
        if (error.getType() == ErrorType.ACCOUNT_ERROR
                && error.getDetailType() == ErrorType.Detail.ACCOUNT_ERROR_LOGIN_EXPIRED) {
            PlayerSdkUtils.clearAccountInfo();
        }
        
        // The listener receives the player's current playbackInfo, not the PlaybackInfo argument,
        // which is used only for logging.
        if(player.stateListener != null)
            return player.stateListener.onError(player.playbackInfo, error);
        
        // When there is no listener the error is reported as not handled.
        return false;
    }

    /**
     * start  ad
     */
    public final void notifyAdStart() {
        if(LogUtils.mIsDebug) LogUtils.d(player.logTag, "onAdStart");
        if(player.stateListener != null)
            player.stateListener.onAdStart();
    }

    /**
     * ad end
     */
    public final void notifyAdEnd() {
        if(LogUtils.mIsDebug) LogUtils.d(player.logTag, "onAdEnd");
        if(player.stateListener != null)
            player.stateListener.onAdEnd();
    }

    /**
     * start
     */
    public final void notifyMovieStart() {
        if(LogUtils.mIsDebug) LogUtils.d(player.logTag, "onMovieStart");
        if(player.stateListener != null)
            player.stateListener.onMovieStart();
    }

    /**
     * play pause
     */
    public final void notifyMoviePause() {
        if(LogUtils.mIsDebug) LogUtils.d(player.logTag, "onMoviePause");
        if(player.stateListener != null)
            player.stateListener.onMoviePause();
    }

    /**
     * play stop
     */
    public final void notifyMovieStop() {
        if(LogUtils.mIsDebug) LogUtils.d(player.logTag, "onMovieStop");
        if(player.stateListener != null)
            player.stateListener.onMovieStop();
    }

    /**
     * buffer start
     */
    public final void notifyBufferStart() {
        if(LogUtils.mIsDebug) LogUtils.d(player.logTag, "onBufferStart");
        if(player.stateListener != null)
            player.stateListener.onBufferStart();
    }

    /**
     * buffer end
     */
    public final void notifyBufferEnd() {
        if(LogUtils.mIsDebug) LogUtils.d(player.logTag, "onBufferEnd");
        if(player.stateListener != null)
            player.stateListener.onBufferEnd();
    }

    /**
     * prepared
     */
    public final void notifyPrepared() {
        if(LogUtils.mIsDebug) LogUtils.d(player.logTag, "onPrepared");
        if(player.stateListener != null)
            player.stateListener.onPrepared();
    }

    /**
     * video size change
     * @param width the video width
     * @param height the video height
     */
    public final void notifyVideoSizeChange(int width, int height) {
        if(LogUtils.mIsDebug) LogUtils.d(player.logTag, "onVideoSizeChange(" + width + ", " + height + ")");
        if(player.stateListener != null)
            player.stateListener.onVideoSizeChange(width, height);
    }

    /**
     * end seek
     */
    public final void notifySeekComplete() {
        if(LogUtils.mIsDebug) LogUtils.d(player.logTag, "onSeekComplete");
        if(player.stateListener != null)
            player.stateListener.onSeekComplete();
    }

    /**
     *  the list of stream
     * @param streams the supported definitions
     */
    public final void notifyBitStreamListReady(List<Definition> streams) {
        if(LogUtils.mIsDebug) LogUtils.d(player.logTag, "onBitStreamListReady(" + streams + ")");
        if(player.stateListener != null)
            player.stateListener.onBitStreamListReady(streams);
    }

    /**
     * the header or tail of Products
     * @param headerTime the header time
     * @param tailerTime the tailer time
     */
    public final void notifyHeaderTailerInfoReady(int headerTime, int tailerTime) {
        if(LogUtils.mIsDebug) LogUtils.d(player.logTag, "onHeaderTailerInfoReady(header:" + headerTime + ", tailer:" + tailerTime + ")");
        if(player.stateListener != null)
            player.stateListener.onHeaderTailerInfoReady(headerTime, tailerTime);
    }

    /**
     * Playback Bitstream
     * @param definition the selected definition
     */
    public final void notifyPlaybackBitStreamSelected(Definition definition) {
        if(LogUtils.mIsDebug) LogUtils.d(player.logTag, "onPlaybackBitStreamSelected(" + definition + ")");
        if(player.stateListener != null)
            player.stateListener.onPlaybackBitStreamSelected(definition);
    }

    /**
     * the preview ends
     */
    public final void notifyPreviewCompleted() {
        if(LogUtils.mIsDebug) LogUtils.d(player.logTag, "onPreviewCompleted");
        if(player.stateListener != null)
            player.stateListener.onPreviewCompleted();
    }

    /**
     * notify the preview info
     * @param isVip whether the video is a preview
     * @param previewDuration the preview end time in seconds
     */
    public final void notifyPreviewInfoReady(boolean isVip, int previewDuration) {
        // The first argument is passed to the listener as isPreviewProgram, and the second is the
        // preview end time in seconds.
        if(LogUtils.mIsDebug) LogUtils.d(player.logTag, "onPreviewInfoReady, isPreview=" + isVip + ", previewEndTimeInSecond="+previewDuration);
        if(player.stateListener != null)
            player.stateListener.onPreviewInfoReady(isVip, previewDuration);
    }
}
