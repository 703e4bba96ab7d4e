/*
 * Drives playback of one title through a CorePlayer for the feature and an optional AdPlayer for
 * ads in front of it, and reports each change through the notify methods inherited from
 * AbstractHybridPlayer. prepareAsync runs preprocessing on a worker thread, whose JobError returns
 * as message 1 to PrepareHandler on the looper thread. That handler either starts an ad fetch on
 * another thread, which posts AdDataCallback back, or starts the feature directly; when ads end,
 * AdPlayerListener.onAdStopped starts the feature. targetState holds what the caller last asked
 * for, and the handler, ad listener and completion callbacks check it before acting. HintManager
 * fires listeners at set positions to preload the next title and to stop, and on release a queued
 * next title becomes current and plays.
 */
package com.velreren.video.player.player.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.velreren.video.player.controller.PlayerHeartbeat;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.VipState;
import com.velreren.video.player.data.task.PreprocessTask;
import com.velreren.video.player.error.AuthError;
import com.velreren.video.player.error.DebugSdkError;
import com.velreren.video.player.player.AbstractHybridPlayer;
import com.velreren.video.player.player.MovieManager;
import com.velreren.video.player.util.HintManager;
import com.velreren.video.player.job.JobError;
import com.velreren.video.utils.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

public final class AndroidPlayerAdapter
  extends AbstractHybridPlayer
{
  /**
   * VIP state shared by every instance and written by setVipState from the preprocess listener;
   * VIP_VALID starts a heartbeat in onPrepared, and VIP_INVALID lets ads be fetched even when
   * skipAd is set.
   */
  private static VipState sVipState = VipState.UNKNOWN;
  private Context context;
  /**
   * Summed feature duration and prepare count for the current title, reset in setVideo and sent
   * with ad requests; a bitrate switch adds to neither.
   */
  int playDurationSum;
  int playCount;
  /**
   * Duration saved at the start of a bitrate switch; getDuration returns it while
   * switchingBitStream is true, and onStarted resets it to -1.
   */
  private int duration = -1;
  /**
   * Seek position waiting for the player to become playable, with -1 meaning none;
   * startVideoPlayer applies it and then clears it.
   */
  private int seekVideoMs;
  private PlayerHeartbeat vipChecker;
  private final CorePlayer videoPlayer = new CorePlayer();
  /**
   * Created on the ad thread by AdDataRunnable and handed to each AdPlayer.
   */
  AdObserver adDataFetcher;
  /**
   * Non-null while ads are preparing or playing; start() goes to it instead of the feature, and it
   * is cleared when it stops or on any stopPlayback.
   */
  AdPlayer adPlayer;
  /**
   * True from the end of the ads until the next prepareAsync or full stop, so the feature's
   * onPrepared only ends the buffering started in onAdStopped.
   */
  boolean switchingFromAd;
  /**
   * Target values set here: 3 by prepareAsync, 6 by start, 7 by pause, 1 by a stop and 0 by an
   * error. A stop or error that lands while async work is in flight makes that work skip its step
   * when it checks.
   */
  final AtomicInteger targetState = new AtomicInteger(1);
  private Runnable adDataRunnable = new AdDataRunnable(this);
  /**
   * Bound to the constructing thread's looper; worker threads post their results here so the
   * players are driven from that thread.
   */
  final Handler handler;
  AdPlayerListener adListener = new AdPlayerListener(this);
  
  private CorePlayer.Listener videoPlayerListener = new CorePlayer.Listener()
  {
        @Override
        public void onPrepared(CorePlayer paramAnonymousCorePlayer)
        {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onPrepared(" + paramAnonymousCorePlayer + ")" + describeState());
            }
            // After ads, prepared was already reported by the ad listener, so only the buffering
            // is closed; without ads, prepared is reported along with an ad start (false) and an
            // ad stop in a row.
            if (switchingFromAd)
            {
                notifyBufferEnd2();
            }
            else
            {
                notifyStatePrepared2();
                notifyStateAdStarted2(false);
                notifyStateAdStopped2();
            }
            // A bitrate switch prepares the same title again, so it is not counted twice; for
            // example, two normal prepares of 600000 each leave the sum at 1200000 and the count
            // at 2.
            if (!switchingBitStream)
            {
                playDurationSum += getDuration();
                playCount++;
            }
            // Hints are placed now that the player is playable; setPreloadNextPosition skips
            // adding the preload hint before this point.
            setPreloadNextPosition();
            setStopSelfPosition();
            // Only VIP_VALID gets a heartbeat, and stopPlayback stops and drops it.
            if (sVipState == VipState.VIP_VALID)
            {
                vipChecker = new PlayerHeartbeat(getVideo());
                vipChecker.startHeartbeat();
            }
        }
    
        @Override
        public void onStarted(CorePlayer paramAnonymousCorePlayer)
        {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onStarted(" + paramAnonymousCorePlayer + ")" + describeState());
            }
            // The flag is kept in a local because it is cleared before the started notice and the
            // bitrate-changed notice must follow that notice.
            boolean bool = switchingBitStream;
            if (switchingBitStream)
            {
                switchingBitStream = false;
                duration = -1;
                notifyBufferEnd2();
            }
            notifyStateStarted2();
            if (bool) {
                notifyBitStreamChanged2(definitionIndex);
            }
        }
        
        @Override
        public void onPaused(CorePlayer paramAnonymousCorePlayer)
        {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onPaused(" + paramAnonymousCorePlayer + ")" + describeState());
            }
            notifyStatePaused2();
        }
        
        @Override
        public void onCompletion(CorePlayer paramAnonymousCorePlayer)
        {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onCompleted(" + paramAnonymousCorePlayer + ")" + describeState());
            }
            stoppedPosition = paramAnonymousCorePlayer.getCurrentPosition();
            notifyStateCompleted2();
            int i = targetState.get();
            boolean bool;
            // Plays next only for a non-VIP current title with a next title queued, a surface
            // attached, no bitrate switch in progress and a target other than 0, 1 or 9.
            if ((currentVideoHolder.video != null) && (!currentVideoHolder.video.isVipVideo()) && (nextVideoHolder.video != null) && (i != 9) && (i != 1) && (i != 0) && (!switchingBitStream) && (surfaceHolder != null)) {
                bool = true;
            } else {
                bool = false;
            }
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "shouldPlayNext() targetState=" + i + " return " + bool + describeState());
            }
            if (bool)
            {
                // A partial stop keeps both holders, so onReleased can repeat the same check and
                // move the next title in.
                stopPlayback(false);
                stopCache(currentVideoHolder.video);
            }
        }
        
        @Override
        public void onReleased(CorePlayer paramAnonymousCorePlayer)
        {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onStopped(" + paramAnonymousCorePlayer + ")" + describeState());
            }
            notifyStateStopped2();
            int i = targetState.get();
            boolean bool;
            if ((currentVideoHolder.video != null) && (!currentVideoHolder.video.isVipVideo()) && (nextVideoHolder.video != null) && (i != 9) && (i != 1) && (i != 0) && (!switchingBitStream) && (surfaceHolder != null)) {
                bool = true;
            } else {
                bool = false;
            }
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "shouldPlayNext() targetState=" + i + " return " + bool + describeState());
            }
            if (bool)
            {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(logTag, "doPlayNext()" + describeState());
                }
                // The next holder is copied into current before next is cleared; prepareAsync then
                // start leaves targetState at 6, so the ready message starts the new title.
                AbstractHybridPlayer.VideoHolder localVideoHolder = new AbstractHybridPlayer.VideoHolder(nextVideoHolder);
                currentVideoHolder.copyFrom(localVideoHolder);
                nextVideoHolder.clear();
                notifyPlayNext2(getVideo());
                prepareAsync();
                start();
            }
            else if ((nextVideoHolder.video == null) && 
              (LogUtils.mIsDebug)) {
                LogUtils.d(logTag, "tryPlayNext() no next!!!");
            }
        }
        
        @Override
        public void onSeekStart(CorePlayer paramAnonymousCorePlayer, int paramAnonymousInt)
        {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onSeekStart(" + paramAnonymousCorePlayer + ", " + paramAnonymousInt + ")" + describeState());
            }
            notifySeekStart2(paramAnonymousInt);
        }
        
        @Override
        public void onSeekComplete(CorePlayer paramAnonymousCorePlayer, int paramAnonymousInt)
        {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onSeekEnd(" + paramAnonymousCorePlayer + ", " + paramAnonymousInt + ")" + describeState());
            }
            notifySeekEnd2(paramAnonymousInt);
        }
        
        @Override
        public void onBufferingStart(CorePlayer paramAnonymousCorePlayer)
        {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onBufferStart(" + paramAnonymousCorePlayer + ")" + describeState());
            }
            notifyBufferStart2();
        }
        
        @Override
        public void onBufferingEnd(CorePlayer paramAnonymousCorePlayer)
        {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onBufferEnd(" + paramAnonymousCorePlayer + ")" + describeState());
            }
            notifyBufferEnd2();
        }
        
        @Override
        public void onBufferingUpdate(CorePlayer paramAnonymousCorePlayer, int paramAnonymousInt)
        {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onCacheUpdate(" + paramAnonymousCorePlayer + ", " + paramAnonymousInt + ")" + describeState());
            }
            notifyCacheUpdate2(paramAnonymousInt);
        }
        
        @Override
        public void onVideoSizeChanged(CorePlayer paramAnonymousCorePlayer, int paramAnonymousInt1, int paramAnonymousInt2)
        {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onVideoSizeChanged(" + paramAnonymousCorePlayer + ", " + paramAnonymousInt1 + ", " + paramAnonymousInt2 + ")" + describeState());
            }
            notifyVideoSizeChanged2(paramAnonymousInt1, paramAnonymousInt2);
        }
        
        @Override
        public boolean onError(CorePlayer paramAnonymousCorePlayer, DebugSdkError paramAnonymousDebugSdkError)
        {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onError(" + paramAnonymousCorePlayer + ", " + paramAnonymousDebugSdkError + ")" + describeState());
            }
            // Target 0 marks the error so later async callbacks stand down, and the full stop
            // below keeps 0 instead of resetting it to 1.
            targetState.set(0);
            notifyStateError2(currentVideoHolder.video, paramAnonymousDebugSdkError);
            stopPlayback(true);
            return true;
        }
        
        @Override
        public void onSurfaceSizeChanged(CorePlayer paramAnonymousCorePlayer, int paramAnonymousInt1, int paramAnonymousInt2)
        {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onSetFixedSize(" + paramAnonymousCorePlayer + ", " + paramAnonymousInt1 + ", " + paramAnonymousInt2 + ")");
            }
            notifySetFixedSize2(paramAnonymousInt1, paramAnonymousInt2);
        }
    };
  private HintManager hintManager;
  private PreprocessTask.PreprocessListener preprocessListener = new AdapterPreprocessListener(this);
  Runnable prepareCallback = new Runnable()
  {
    @Override
    public void run()
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.logTag, "mPrepareCallbackRunnable.run()" + AndroidPlayerAdapter.this.describeState());
      }
      // Runs on the async-prepare thread; the JobError from the preprocess callback goes back as
      // message 1 to PrepareHandler.
      PlaybackInfo localPlaybackInfo = AndroidPlayerAdapter.this.currentVideoHolder.video;
      if (localPlaybackInfo != null)
      {
        // VIP state and exceptions from this task arrive through AdapterPreprocessListener,
        // separately from the preprocess call below.
        new PreprocessTask(AndroidPlayerAdapter.this.context, AndroidPlayerAdapter.this.preprocessListener, localPlaybackInfo).start();
        AndroidPlayerAdapter.this.notifyPreprocessBegin2(localPlaybackInfo);
        JobError localJobError = AndroidPlayerAdapter.this.preprocessCallback.preprocess(AndroidPlayerAdapter.this, localPlaybackInfo);
        AndroidPlayerAdapter.this.notifyPreprocessEnd2(localPlaybackInfo, localJobError);
        if (LogUtils.mIsDebug) {
          LogUtils.d(AndroidPlayerAdapter.this.logTag, "mPrepareCallbackRunnable: Check NativePlayer Release. acquireLock");
        }
        // The lock is taken and released straight away before the ready message is sent, and the
        // result is only logged.
        boolean bool = MovieManager.getInstance().acquireLock();
        if (LogUtils.mIsDebug) {
          LogUtils.d(AndroidPlayerAdapter.this.logTag, "mPrepareCallbackRunnable: Check NativePlayer Released. isAcquired=" + bool);
        }
        MovieManager.getInstance().releaseLock();
        AndroidPlayerAdapter.this.handler.obtainMessage(1, localJobError).sendToTarget();
      }
    }
  };
  /**
   * HintManager reads the playback position through this provider, so a pending seek above 0
   * counts as the position.
   */
  private HintManager.HintProvider hintProvider = new HintManager.HintProvider()
  {
    @Override
    public int getPosition()
    {
      int i = AndroidPlayerAdapter.this.getCurrentPosition();
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.logTag, "mHintProvider.getPosition() return " + i + AndroidPlayerAdapter.this.describeState());
      }
      return i;
    }
  };
  /**
   * Fired at the position set by setPreloadNextPosition; it looks up this type's preloader and
   * logs the next title.
   */
  private HintManager.HintListener cacheNextListener = new HintManager.HintListener()
  {
    @Override
    public void onHintReach(int paramAnonymousInt)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.logTag, "mCacheNextListener.onHintReach(" + paramAnonymousInt + ")");
      }
      PlaybackInfo localPlaybackInfo = AndroidPlayerAdapter.this.nextVideoHolder.video;
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.logTag, "startCache(" + localPlaybackInfo + ")");
      }
      MovieManager.getInstance().getPreloader(AndroidPlayerAdapter.this.getType());
      if (LogUtils.mIsDebug) {
        LogUtils.d("PreloaderStub", "start(" + localPlaybackInfo + ", " + -1 + ")");
      }
    }
  };
  /**
   * Fired at the position set by setStopSelfPosition; the partial stop keeps the holders, as in
   * onCompletion.
   */
  private HintManager.HintListener reachEndListener = new HintManager.HintListener()
  {
    @Override
    public void onHintReach(int paramAnonymousInt)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.logTag, "mReachEndListener.onHintReach(" + paramAnonymousInt + ")");
      }
      AndroidPlayerAdapter.this.stopPlayback(false);
      AndroidPlayerAdapter.this.stopCache(AndroidPlayerAdapter.this.currentVideoHolder.video);
    }
  };
  /**
   * The identity hash in hex tells apart the log lines of separate instances.
   */
  final String logTag = "AndroidPlayerAdapter[" + Integer.toHexString(super.hashCode()) + "]";
  
  public AndroidPlayerAdapter(Context paramContext)
  {
    super(false);
    this.context = paramContext;
    this.skipAd = false;
    this.hintManager = new HintManager(this.hintProvider);
    // Uses the calling thread's looper and falls back to the main looper; if there is neither, the
    // constructor throws.
    Looper localLooper = Looper.myLooper();
    if (localLooper != null)
    {
      this.handler = new PrepareHandler(localLooper);
    }
    else
    {
      localLooper = Looper.getMainLooper();
      if (localLooper == null) {
        throw new IllegalArgumentException("Should be created in a looper thread");
      }
      this.handler = new PrepareHandler(localLooper);
    }
  }
  
  /**
   * Player type used to look up this adapter's preloader in stopCache and in the cache-next hint.
   */
  @Override
  public int getType()
  {
    return 1;
  }
  
  /**
   * Resizes whichever players exist to the display size the superclass computed.
   */
  @Override
  public void setDisplayRect(int[] paramArrayOfInt1, int[] paramArrayOfInt2)
  {
    super.setDisplayRect(paramArrayOfInt1, paramArrayOfInt2);
    if (this.adPlayer != null) {
      this.adPlayer.setDisplaySize(this.displayWidth, this.displayHeight);
    }
    if (this.videoPlayer != null) {
      this.videoPlayer.setDisplaySize(this.displayWidth, this.displayHeight);
    }
  }
  
  @Override
  public void setDisplay(SurfaceHolder paramSurfaceHolder)
  {
    super.setDisplay(paramSurfaceHolder);
    if (this.adPlayer != null) {
      this.adPlayer.setDisplay(paramSurfaceHolder);
    }
    if (this.videoPlayer != null) {
      this.videoPlayer.setDisplay(paramSurfaceHolder);
    }
    // Losing the surface ends playback with a full stop.
    if (paramSurfaceHolder == null) {
      stopPlayback(true);
    }
  }
  
  public static void setVipState(VipState paramVipState)
  {
    sVipState = paramVipState;
  }
  
  /**
   * Starts the feature from the given source, then applies the pending target: 7 pauses both the
   * player and the hints, 6 starts both, and any other value leaves the player prepared and
   * waiting.
   */
  void startVideoPlayer(String paramString)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "startVideoPlayer(" + paramString + ") mSeekVideoMs=" + this.seekVideoMs + ", mCurrentState=" + this.currentState + ", mTargetState=" + this.targetState + ", " + describeState());
    }
    if (this.videoPlayer != null)
    {
      this.videoPlayer.setListener(this.videoPlayerListener);
      this.videoPlayer.setDisplay(this.surfaceHolder);
      this.videoPlayer.setDisplaySize(this.displayWidth, this.displayHeight);
      this.videoPlayer.setDataSource(paramString);
      this.videoPlayer.setCanSeekBeforeStart(this.profile.canSeekBeforeStart());
      this.videoPlayer.prepareAsync();
      int j = this.targetState.get();
      if (j == 7)
      {
        this.videoPlayer.pause();
        this.hintManager.pause();
      }
      else if (j == 6)
      {
        this.videoPlayer.start();
        this.hintManager.start();
      }
      // A pending seek takes priority; with none (-1), the title's getRetryCount value is used as
      // the start position. For example, seekVideoMs of -1 and getRetryCount of 5000 seek to 5000,
      // while a result of 0 skips the seek.
      j = this.seekVideoMs;
      int i = j;
      if (j < 0)
      {
        i = j;
        if (this.currentVideoHolder.video != null) {
          i = this.currentVideoHolder.video.getRetryCount();
        }
      }
      if (i > 0) {
        this.videoPlayer.seekTo(i);
      }
      // Cleared so that a later prepare does not reuse this seek.
      this.seekVideoMs = -1;
    }
  }
  
  /**
   * Resets the state for a fresh prepare. With an empty cached url, preprocessing runs on a worker
   * thread; otherwise the ready message is sent at once. The target is set to 3 last, so a start()
   * or pause() call made next on the looper thread overwrites it before the message is handled.
   */
  @Override
  public void prepareAsync()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "prepareAsync()" + describeState());
    }
    this.currentState.set(1);
    this.seekVideoMs = -1;
    this.switchingFromAd = false;
    notifyStatePreparing2();
    if (TextUtils.isEmpty(getCachedVideoUrl())) {
      new Thread(this.prepareCallback, "async-prepare").start();
    } else {
      this.handler.obtainMessage(1, "psc_success").sendToTarget();
    }
    this.targetState.set(3);
  }
  
  // The preloader is a stub, so no cached url is ever returned.
  final String getCachedVideoUrl()
  {
    Object localObject = null;
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "getCachedVideoUrl()" + describeState());
    }
    MovieManager localMovieManager = MovieManager.getInstance();
    localMovieManager.getPreloader(localMovieManager.getPlayerType(this.currentVideoHolder.video));
    Object localObject1 = this.currentVideoHolder.video;
    if (LogUtils.mIsDebug) {
      LogUtils.d("PreloaderStub", "getCacheUrl(" + localObject1 + ")");
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "getCachedVideoUrl() return " + (String)localObject);
    }
    // Callers test this with TextUtils.isEmpty and fall back to the title as the source.
    return (String)localObject;
  }
  
  /**
   * Starts the ad if one exists, and otherwise starts the feature only when it is playable. The
   * target becomes 6 either way, so a prepare still in progress starts playback once it is ready.
   */
  @Override
  public void start()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "start()" + describeState());
    }
    if (this.adPlayer != null)
    {
      this.adPlayer.start();
    }
    else if ((this.videoPlayer != null) && (this.videoPlayer.isInPlaybackState()))
    {
      this.videoPlayer.start();
      this.hintManager.start();
    }
    this.targetState.set(6);
  }
  
  /**
   * Pauses the feature and the hints when playable; target 7 makes startVideoPlayer pause right
   * after preparing. An active AdPlayer is not paused here.
   */
  @Override
  public void pause()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "pause()" + describeState());
    }
    if ((this.videoPlayer != null) && (this.videoPlayer.isInPlaybackState()))
    {
      this.videoPlayer.pause();
      this.hintManager.pause();
    }
    this.targetState.set(7);
  }
  
  @Override
  public void stop()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "stop()" + describeState());
    }
    stopPlayback(true);
  }
  
  @Override
  public void release()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "release()" + describeState());
    }
    stopPlayback(true);
    notifyStateReleased2();
  }
  
  /**
   * Stops the hints, the VIP heartbeat and both players. With true it also stops caching for both
   * titles, clears both holders, resets the flags, the pending seek and the duration, and sets the
   * target to 1 unless it is 0, so an error stays visible. With false the holders stay, which the
   * bitrate switch and play-next paths rely on.
   */
  void stopPlayback(boolean paramBoolean)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "stop(" + paramBoolean + ")" + describeState());
    }
    this.hintManager.stop();
    if (this.vipChecker != null)
    {
      this.vipChecker.stopHeartbeat();
      this.vipChecker = null;
    }
    if (paramBoolean)
    {
      stopCache(this.currentVideoHolder.video);
      stopCache(this.nextVideoHolder.video);
      this.currentVideoHolder.clear();
      this.nextVideoHolder.clear();
      this.switchingFromAd = false;
      this.switchingBitStream = false;
      this.seekVideoMs = -1;
      this.duration = -1;
      if (this.targetState.get() != 0) {
        this.targetState.set(1);
      }
    }
    // The position is read before the players stop.
    if (isInPlaybackState())
    {
      this.stoppedPosition = this.videoPlayer.getCurrentPosition();
      notifyStateStopping2();
    }
    if (this.adPlayer != null)
    {
      this.adPlayer.stop();
      this.adPlayer = null;
    }
    if (this.videoPlayer != null) {
      this.videoPlayer.stop();
    }
  }
  
  /**
   * Seeks at once when playable; otherwise the position is held for startVideoPlayer and reported
   * by getCurrentPosition in the meantime.
   */
  @Override
  public void seekTo(int paramInt)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "seekTo(" + paramInt + ")" + describeState());
    }
    if ((this.videoPlayer != null) && (this.videoPlayer.isInPlaybackState()))
    {
      this.videoPlayer.seekTo(paramInt);
      this.seekVideoMs = -1;
    }
    else
    {
      this.seekVideoMs = paramInt;
    }
  }
  
  /**
   * Plays the same title again at another definition from the same point. Position and duration
   * are read before the stop. The flag is set before stopPlayback(false), so the holders stay, ads
   * are skipped and the play count stays unchanged. seekTo runs after prepareAsync, which clears
   * the pending seek, so the position is stored for startVideoPlayer.
   */
  @Override
  public void switchBitStream(int paramInt)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "switchBitStream(" + paramInt + ")" + describeState());
    }
    this.selectedIndex = this.definitionIndex;
    this.definitionIndex = paramInt;
    notifyBitStreamChanging2(this.selectedIndex, this.definitionIndex);
    paramInt = this.videoPlayer.getCurrentPosition();
    this.duration = this.videoPlayer.getDuration();
    this.switchingBitStream = true;
    stopPlayback(false);
    stopCache(this.currentVideoHolder.video);
    stopCache(this.nextVideoHolder.video);
    prepareAsync();
    start();
    seekTo(paramInt);
    notifyBufferStart2();
  }
  
  /**
   * A pending seek above 0 is reported as the position, for example 90000 after seekTo(90000)
   * during a bitrate switch; otherwise the core player's position is used.
   */
  @Override
  public int getCurrentPosition()
  {
    int i = 0;
    if (this.seekVideoMs > 0) {
      i = this.seekVideoMs;
    } else if (this.videoPlayer != null) {
      i = this.videoPlayer.getCurrentPosition();
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "getCurrentPosition() return " + i + "," + describeState());
    }
    return i;
  }
  
  /**
   * Returns the saved duration during a bitrate switch. For a VIP title it returns getBufferSize()
   * times 1000, so 360 gives 360000; otherwise the core player's duration, and -1 if no case
   * applies.
   */
  @Override
  public int getDuration()
  {
    int i = -1;
    if (this.switchingBitStream) {
      i = this.duration;
    } else if ((this.currentVideoHolder.video != null) && (this.currentVideoHolder.video.isVipVideo())) {
      i = this.currentVideoHolder.video.getBufferSize() * 1000;
    } else if (this.videoPlayer != null) {
      i = this.videoPlayer.getDuration();
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "getDuration() return " + i + describeState());
    }
    return i;
  }
  
  @Override
  public int getBufferPercent()
  {
    return 0;
  }
  
  @Override
  public int getCachePercent()
  {
    int i = 0;
    if (this.videoPlayer != null) {
      i = this.videoPlayer.getCachePercent();
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "getCachePercent() return " + i + describeState());
    }
    return i;
  }
  
  @Override
  public boolean isPlaying()
  {
    boolean bool = false;
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "isPlaying()" + describeState());
    }
    if (this.currentState.get() == 6) {
      bool = true;
    }
    return bool;
  }
  
  @Override
  public boolean isAdPlaying()
  {
    boolean bool = false;
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "isAdPlaying()" + describeState());
    }
    if (this.currentState.get() == 4) {
      bool = true;
    }
    return bool;
  }
  
  /**
   * False while currentState is 0, 1, 2 or 9, or when neither player exists.
   */
  @Override
  public boolean isInPlaybackState()
  {
    int i = this.currentState.get();
    boolean bool = true;
    if (((this.videoPlayer == null) && (this.adPlayer == null)) || (i == 0) || (i == 1) || (i == 2) || (i == 9)) {
      bool = false;
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "isInPlaybackState() currentState=" + i + " return " + bool + describeState());
    }
    return bool;
  }
  
  @Override
  public boolean isPaused()
  {
    boolean bool = false;
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "isPaused()" + describeState());
    }
    if (this.currentState.get() == 7) {
      bool = true;
    }
    return bool;
  }
  
  /**
   * Returns 0 unless an ad player exists and currentState is 4, the same state isAdPlaying checks.
   */
  @Override
  public int getAdCountDown()
  {
    int i = 0;
    if ((this.adPlayer != null) && (this.currentState.get() == 4)) {
      i = this.adPlayer.getAdCountDown();
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "getAdCountDown() return " + i + describeState());
    }
    return i;
  }
  
  @Override
  public boolean isSupport(int paramInt)
  {
    return false;
  }
  
  /**
   * A new title restarts the counters sent with ad requests.
   */
  @Override
  public void setVideo(PlaybackInfo paramPlaybackInfo)
  {
    this.playDurationSum = 0;
    this.playCount = 0;
    super.setVideo(paramPlaybackInfo);
  }
  
  /**
   * Stops caching the old next title before replacing it, then repositions the preload hint.
   */
  @Override
  public void setNextVideo(PlaybackInfo paramPlaybackInfo)
  {
    stopCache(this.nextVideoHolder.video);
    super.setNextVideo(paramPlaybackInfo);
    setPreloadNextPosition();
  }
  
  /**
   * Recomputes both hint positions after the superclass stores the flag.
   */
  @Override
  public void setSkipHeadAndTail(boolean paramBoolean)
  {
    super.setSkipHeadAndTail(paramBoolean);
    setStopSelfPosition();
    setPreloadNextPosition();
  }
  
  /**
   * Without a next title, the preload hint is removed; once playable, it is placed again and takes
   * a positive getBitrate() value as the end. For example, a duration of 600000 gives 570000, and
   * a getBitrate of 540000 gives 510000.
   */
  private void setPreloadNextPosition()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "setPreloadNextPosition() " + this.nextVideoHolder);
    }
    if (this.nextVideoHolder.video == null)
    {
      this.hintManager.removeHint(this.cacheNextListener);
    }
    else if ((this.videoPlayer != null) && (this.videoPlayer.isInPlaybackState()) && (this.currentVideoHolder.video != null))
    {
      this.hintManager.removeHint(this.cacheNextListener);
      // hint 30 seconds ahead of the end position
      int i = getDuration() - 30000;
      int j = i;
      if (this.currentVideoHolder.video.getBitrate() > 0) {
        j = getVideo().getBitrate() - 30000;
      }
      this.hintManager.addHint(j, this.cacheNextListener);
      this.hintManager.start();
    }
  }
  
  /**
   * Replaces the stop hint: a positive getBitrate() value, such as 540000, becomes the position
   * where reachEndListener stops playback; otherwise no stop hint is set.
   */
  private void setStopSelfPosition()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "setStopSelfPosition() " + this.currentVideoHolder);
    }
    this.hintManager.removeHint(this.reachEndListener);
    if ((this.currentVideoHolder.video != null) && (this.currentVideoHolder.video.getBitrate() > 0))
    {
      this.hintManager.addHint(this.currentVideoHolder.video.getBitrate(), this.reachEndListener);
      this.hintManager.start();
    }
  }
  
  /**
   * Looks up this type's preloader and logs the title; a null title, as from an empty holder, is
   * only logged.
   */
  private void stopCache(PlaybackInfo paramPlaybackInfo)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.logTag, "stopCache(" + paramPlaybackInfo + ")");
    }
    int i = getType();
    MovieManager localMovieManager = MovieManager.getInstance();
    localMovieManager.getPreloader(i);
    if (LogUtils.mIsDebug) {
      LogUtils.d("PreloaderStub", "stop(" + paramPlaybackInfo + ")");
    }
  }
  
  /**
   * Text appended to debug log lines; the AtomicInteger fields print their current values.
   */
  final String describeState()
  {
    return " " + this.logTag + "(mCurrentState=" + this.currentState + ", mTargetState=" + this.targetState + ", mVideoPlayer=" + this.videoPlayer + ", mAdPlayer=" + this.adPlayer + ", mSwitchingFromAd=" + this.switchingFromAd + ", mSeekVideoMs=" + this.seekVideoMs + ", mDuration=" + this.duration + ", mSurfaceHolder=" + this.surfaceHolder + ", mCurrent=" + this.currentVideoHolder + ", mNext=" + this.nextVideoHolder + ")";
  }
  
  /**
   * Forwards AdPlayer events to the adapter's notifications; onAdStopped hands playback over to
   * the feature.
   */
  public static final class AdPlayerListener
  {
    final AndroidPlayerAdapter adapter;
    
    AdPlayerListener(AndroidPlayerAdapter paramAndroidPlayerAdapter)
    {
      this.adapter = paramAndroidPlayerAdapter;
    }
    
    public final void onAdBufferStart(AdPlayer paramAdPlayer)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(this.adapter.logTag, "onBufferStart(" + paramAdPlayer + ")" + this.adapter.describeState());
      }
      this.adapter.notifyBufferStart2();
    }
    
    public final void onAdBufferEnd(AdPlayer paramAdPlayer)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(this.adapter.logTag, "onBufferEnd(" + paramAdPlayer + ")" + this.adapter.describeState());
      }
      this.adapter.notifyBufferEnd2();
    }
    
    // The first ad is ready: the title counts as prepared, and a start already asked for starts
    // the ad (a pause asked for leaves it waiting for start()).
    public final void onPrepared(AdPlayer paramAdPlayer)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(this.adapter.logTag, "onAdPrepared(" + paramAdPlayer + ")" + this.adapter.describeState());
      }
      this.adapter.notifyStatePrepared2();
      if (this.adapter.targetState.get() == 6) {
        paramAdPlayer.start();
      }
    }
    
    public final void onCorePlayerStarted(AdPlayer paramAdPlayer)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(this.adapter.logTag, "onAdStarted(" + paramAdPlayer + ")" + this.adapter.describeState());
      }
      this.adapter.notifyStateAdStarted2(true);
    }
    
    // The ads are over (not stopped by the user): the feature is started from its url, with a
    // buffering spinner until its player is prepared (see switchingFromAd in onPrepared).
    public final void onAdStopped(AdPlayer paramAdPlayer)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(this.adapter.logTag, "onAdStopped(" + paramAdPlayer + ")" + this.adapter.describeState());
      }
      // Only the current ad player is cleared, so a stale one stopping does not drop a newer one.
      if (this.adapter.adPlayer == paramAdPlayer) {
        this.adapter.adPlayer = null;
      }
      PlaybackInfo localPlaybackInfo = this.adapter.currentVideoHolder.video;
      int i = this.adapter.targetState.get();
      // After a stop or error (target 0, 1 or 9), or once the title is gone, the feature is not
      // started.
      if ((localPlaybackInfo == null) || (i == 0) || (i == 1) || (i == 9)) {
        return;
      }
      this.adapter.switchingFromAd = true;
      this.adapter.notifyStateAdStopped2();
      this.adapter.notifyBufferStart2();
      String str = this.adapter.getCachedVideoUrl();
      this.adapter.startVideoPlayer(!TextUtils.isEmpty(str) ? str : localPlaybackInfo.getTitle());
    }
    
    public final void onVideoSizeChanged(AdPlayer paramAdPlayer, int paramInt1, int paramInt2)
    {
      this.adapter.notifyVideoSizeChanged2(paramInt1, paramInt2);
    }
    
    public final void onSetFixedSize(AdPlayer paramAdPlayer, int paramInt1, int paramInt2)
    {
      this.adapter.notifySetFixedSize2(paramInt1, paramInt2);
    }
  }
  
  /**
   * Handles message 1 on the adapter's looper; the prepare thread sends it with the preprocess
   * JobError.
   */
  final class PrepareHandler
    extends Handler
  {
    private AndroidPlayerAdapter adapter;
    
    public PrepareHandler(Looper paramLooper)
    {
      super(paramLooper);
      this.adapter = AndroidPlayerAdapter.this;
    }
    
    @Override
    public final void handleMessage(Message paramMessage)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(this.adapter.logTag, "handleMessage(" + paramMessage + ")" + this.adapter.describeState());
      }
      switch (paramMessage.what)
      {
      // preprocessing finished
      case 1:
        {
          JobError localJobError = (JobError)paramMessage.obj;
          // Any code other than psc_success becomes an AuthError and a full stop, unless the
          // target is already 0, 1 or 9.
          if (!"psc_success".equals(localJobError.getCode()))
          {
            int i = this.adapter.targetState.get();
            if ((i != 0) && (i != 9) && (i != 1))
            {
              this.adapter.targetState.set(0);
              this.adapter.notifyStateError2(this.adapter.currentVideoHolder.video, new AuthError(localJobError));
              this.adapter.stopPlayback(true);
            }
            break;
          }
          int j = this.adapter.targetState.get();
          if (LogUtils.mIsDebug) {
            LogUtils.d(this.adapter.logTag, "handleMessage() MSG_PREPARE_READY targetState=" + j);
          }
          // Acts only while a prepare, start or pause is pending (3, 6 or 7).
          if ((j == 3) || (j == 6) || (j == 7)) {
            // Fetches ads on a new thread for a non-VIP title when ads are not skipped, or when
            // VIP_INVALID overrides the skip, but never during a bitrate switch or after ads.
            // Otherwise the feature starts at once from the cached url or from the title.
            if ((this.adapter.currentVideoHolder.video != null) && (!this.adapter.currentVideoHolder.video.isVipVideo()) && ((!this.adapter.skipAd) || (AndroidPlayerAdapter.sVipState == VipState.VIP_INVALID)) && (!this.adapter.switchingBitStream) && (!this.adapter.switchingFromAd))
            {
              new Thread(this.adapter.adDataRunnable).start();
            }
            else
            {
              String str = this.adapter.getCachedVideoUrl();
              if (!TextUtils.isEmpty(str)) {
                this.adapter.startVideoPlayer(str);
              } else {
                this.adapter.startVideoPlayer(this.adapter.currentVideoHolder.video.getTitle());
              }
            }
          }
          break;
        }
      default:
        break;
      }
    }
  }
}
