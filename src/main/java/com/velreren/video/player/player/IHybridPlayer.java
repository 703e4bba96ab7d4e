/*
 * Declares a video player that is controlled through setVideo, prepareAsync, start, pause, seekTo,
 * switchBitStream, stop and release, with getters that report position, duration, buffer, cache
 * and ad countdown. Events come back through nested listener interfaces, and most of them have a
 * setter here; StateListener has none. Settings come from an IHybridProfile passed to setProfile.
 * The one concrete type, PrepareSyncCallback, authenticates a PlaybackInfo through AuthTask and
 * turns the auth result into a preprocessing JobError, and the player receives it through
 * setPreprocessCallback.
 */
package com.velreren.video.player.player;

import android.content.Context;
import android.view.SurfaceHolder;

import com.velreren.video.network.NetWorkObserver;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.PreviewInfo;
import com.velreren.video.player.data.task.AuthTask;
import com.velreren.video.player.error.DebugSdkError;
import com.velreren.video.player.job.JobError;
import com.velreren.video.utils.LogUtils;

import java.util.List;

public abstract interface IHybridPlayer
{
  public static final int FEATURE_BUFFER_PERCENT = 1;
  public static final int PLAYER_INFO_FORCE_AD = 920;

  public abstract void changeDisplayMode(QiyiVideoPlayer.DisplayMode paramDisplayMode);

  public abstract int getAdCountDown();

  public abstract int getBufferPercent();

  public abstract int getCachePercent();

  public abstract int getCurrentPosition();

  public abstract int getDuration();

  public abstract PlaybackInfo getNextVideo();

  public abstract int getStoppedPosition();

  public abstract int getType();

  public abstract PlaybackInfo getVideo();

  public abstract boolean isAdPlaying();

  public abstract boolean isInPlaybackState();

  public abstract boolean isPaused();

  public abstract boolean isPlaying();

  public abstract boolean isSupport(int paramInt);

  public abstract boolean isSurfaceDestroyed();

  public abstract boolean isSwitchingBitStream();

  public abstract void pause();

  public abstract void prepareAsync();

  public abstract void release();

  public abstract void seekTo(int paramInt);

  public abstract void setAdFetcher(AdFetcher paramAdFetcher);

  public abstract void setDisplay(SurfaceHolder paramSurfaceHolder);

  public abstract void setDisplayRect(int[] paramArrayOfInt1, int[] paramArrayOfInt2);

  public abstract void setNextVideo(PlaybackInfo paramPlaybackInfo);

  public abstract void setOnBitStreamChangedListener(BitStreamChangedListener paramBitStreamChangedListener);

  public abstract void setOnBufferChangedListener(BufferChangedListener paramBufferChangedListener);

  public abstract void setOnCacheUpdateListener(CacheUpdateListener paramCacheUpdateListener);

  public abstract void setOnInfoListener(NetWorkObserver paramNetWorkObserver);

  public abstract void setOnNativePlayerInfoReadyListener(NativePlayerInfoListener paramNativePlayerInfoListener);

  public abstract void setOnPlayNextListener(PlayNextListener paramPlayNextListener);

  public abstract void setOnPreprocessListener(PreprocessListener paramPreprocessListener);

  public abstract void setOnSeekChangedListener(SeekChangedListener paramSeekChangedListener);

  public abstract void setOnStateChangedListener(StateChangedListener paramStateChangedListener);

  public abstract void setOnSubtitleUpdateListener(SubtitleUpdateListener paramSubtitleUpdateListener);

  /**
   * Takes a listener type declared on MoviePlayer rather than one nested in this interface.
   */
  public abstract void setOnSurfaceSizeChangedListener(MoviePlayer.SurfaceSizeListener paramSurfaceSizeListener);

  public abstract void setOnVideoSizeChangedListener(VideoSizeChangedListener paramVideoSizeChangedListener);

  /**
   * PrepareSyncCallback is a final class rather than an interface, so this setter accepts only the
   * AuthTask-based preprocessing defined below.
   */
  public abstract void setPreprocessCallback(PrepareSyncCallback paramPrepareSyncCallback);

  public abstract void setProfile(IHybridProfile paramIHybridProfile);

  public abstract void setSkipAd(boolean paramBoolean);

  public abstract void setSkipHeadAndTail(boolean paramBoolean);

  public abstract void setVideo(PlaybackInfo paramPlaybackInfo);

  public abstract void start();

  public abstract void stop();

  public abstract void switchBitStream(int paramInt);

  public static abstract interface AdFetcher
  {
    public abstract String fetchAd(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8);
  }

  public static abstract interface BitStreamChangedListener
  {
    public abstract void onBitStreamChanged(IHybridPlayer paramIHybridPlayer, int paramInt1, int paramInt2);

    public abstract void onBitStreamSwitched(IHybridPlayer paramIHybridPlayer, int paramInt);
  }

  public static abstract interface BufferChangedListener
  {
    public abstract void onBufferEnd2(IHybridPlayer paramIHybridPlayer);

    public abstract void onBufferStart2(IHybridPlayer paramIHybridPlayer);
  }

  public static abstract interface CacheUpdateListener
  {
    public abstract void onCacheUpdate2(IHybridPlayer paramIHybridPlayer, int paramInt);
  }

  /**
   * Unlike the other listener interfaces here, none of these callbacks receives the player as an
   * argument.
   */
  public static abstract interface NativePlayerInfoListener
  {
    public abstract void onResolutionReady(int paramInt1, int paramInt2);

    public abstract void onDefinitionsReady(List<Definition> paramList, Definition paramDefinition);

    public abstract void onPlayerInfo(PreviewInfo.PreviewType paramPreviewType, int paramInt);
  }

  public static abstract interface PlayNextListener
  {
    public abstract void onPlayNext2(IHybridPlayer paramIHybridPlayer, PlaybackInfo paramPlaybackInfo);
  }

  public static abstract interface PreprocessListener
  {
    public abstract void onPreprocess(IHybridPlayer paramIHybridPlayer, PlaybackInfo paramPlaybackInfo);

    /**
     * Carries a JobError, the same type that PrepareSyncCallback.preprocess returns.
     */
    public abstract void onPreprocessFailed(IHybridPlayer paramIHybridPlayer, PlaybackInfo paramPlaybackInfo, JobError paramJobError);
  }

  /**
   * A class nested in an interface is implicitly public and static, so it needs no enclosing
   * player instance.
   */
  public static final class PrepareSyncCallback
  {
    /**
     * Held for the lifetime of the callback and used to build a new AuthTask on every preprocess
     * call.
     */
    private Context context;

    public PrepareSyncCallback(Context paramContext)
    {
      this.context = paramContext;
    }

    // Runs authentication and maps its auth_* result codes to psc_* codes.
    public final JobError preprocess(IHybridPlayer paramIHybridPlayer, PlaybackInfo paramPlaybackInfo)
    {
      if (LogUtils.mIsDebug)
        LogUtils.d("MyPrepareSyncCallback", ">> preprocess(" + paramIHybridPlayer + ", " + paramPlaybackInfo + ")");
      // A fresh AuthTask is created on each call, so no auth state carries over between videos;
      // preprocess returns only after auth2 has returned its JobError.
      JobError localJobError = new AuthTask(this.context).auth2(paramPlaybackInfo);
      JobError localResult;
      // The literal goes first in each equals, so a null code matches no branch and the AuthTask
      // error is returned as is, like any other unmatched code.
      if ("auth_success".equals(localJobError.getCode()))
        localResult = new JobError("psc_success");
      else if ("auth_cancelled".equals(localJobError.getCode()))
        localResult = new JobError("psc_cancelled");
      else if ("auth_unknown_error".equals(localJobError.getCode()))
        localResult = new JobError("psc_unknown_error");
      else if ("auth_timedout".equals(localJobError.getCode()))
        localResult = new JobError("psc_timedout", localJobError.getMessage(), localJobError.getException());
      else
        localResult = localJobError;
      if (LogUtils.mIsDebug)
        LogUtils.d("MyPrepareSyncCallback", "<< preprocess(" + paramPlaybackInfo + ") acode=" + localJobError + ", pcode=" + localResult);
      return localResult;
    }
  }

  public static abstract interface SeekChangedListener
  {
    public abstract void onSeekDone(IHybridPlayer paramIHybridPlayer, int paramInt);

    public abstract void onSeekStart2(IHybridPlayer paramIHybridPlayer, int paramInt);
  }

  /**
   * onErrorOccurred is the only callback here that returns a value; the rest are void.
   */
  public static abstract interface StateChangedListener
  {
    public abstract void onCompletion(IHybridPlayer paramIHybridPlayer);

    public abstract boolean onErrorOccurred(IHybridPlayer paramIHybridPlayer, PlaybackInfo paramPlaybackInfo, DebugSdkError paramDebugSdkError);

    public abstract void onPause(IHybridPlayer paramIHybridPlayer);

    public abstract void onPauseChanged(IHybridPlayer paramIHybridPlayer, boolean paramBoolean);

    public abstract void onPlaybackStart(IHybridPlayer paramIHybridPlayer);

    public abstract void onPrepared2(IHybridPlayer paramIHybridPlayer);

    public abstract void onRelease(IHybridPlayer paramIHybridPlayer);

    public abstract void onResume(IHybridPlayer paramIHybridPlayer);

    public abstract void onSeekBegin2(IHybridPlayer paramIHybridPlayer);

    public abstract void onStop(IHybridPlayer paramIHybridPlayer);
  }

  /**
   * Player state callbacks under plain names. The player itself reports through
   * StateChangedListener; controller.PlayerEventDispatcher maps those calls onto these ones
   * (onPrepared2 = preparing, onCompletion = prepared, onPauseChanged = ad started, onPlaybackStart =
   * ad ended, onPause = started, onResume = paused, onStop = completed, onRelease = stopping,
   * onSeekBegin2 = stopped, onErrorOccurred = error).
   */
  public static abstract interface StateListener
  {
    public abstract void onPreparing(IHybridPlayer paramIHybridPlayer);

    public abstract void onPrepared(IHybridPlayer paramIHybridPlayer);

    public abstract void onStarted(IHybridPlayer paramIHybridPlayer);

    public abstract void onStopping(IHybridPlayer paramIHybridPlayer);

    public abstract void onStopped(IHybridPlayer paramIHybridPlayer);

    public abstract void onPaused(IHybridPlayer paramIHybridPlayer);

    public abstract void onCompleted(IHybridPlayer paramIHybridPlayer);

    /**
     * Takes the same arguments and returns the same boolean type as
     * StateChangedListener.onErrorOccurred.
     */
    public abstract boolean onError(IHybridPlayer paramIHybridPlayer, PlaybackInfo paramPlaybackInfo, DebugSdkError paramDebugSdkError);

    /**
     * The boolean is true when the ad media is about to play.
     */
    public abstract void onAdStart(IHybridPlayer paramIHybridPlayer, boolean paramBoolean);

    public abstract void onAdEnd(IHybridPlayer paramIHybridPlayer);
  }

  public static abstract interface SubtitleUpdateListener
  {
    public abstract void onSubtitleUpdate2(IHybridPlayer paramIHybridPlayer, String paramString);
  }

  public static abstract interface VideoSizeChangedListener
  {
    public abstract void onVideoSizeChanged2(IHybridPlayer paramIHybridPlayer, int paramInt1, int paramInt2);
  }
}
