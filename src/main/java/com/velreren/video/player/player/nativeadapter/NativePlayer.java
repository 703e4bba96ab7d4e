/*
 * Wraps a native media player for TV playback. It turns caller requests into work on one static
 * single-thread executor and turns the native callbacks in playerHandler into Listener events.
 * Init, prepare, stop and release are Runnables queued through executeAsync. The init runnable
 * publishes initialized under initLock and notifies, while awaitInitialized blocks other public
 * calls on that monitor until then. The native handler keeps currentState (-1 error, 0 idle, 1
 * initialized, 2 preparing, 3 prepared, 4 ad, 5 playing, 6 ended, 7 completed), which gates start,
 * pause, stop and next-movie handling. CheckBlockThread watches the shared start and end times of
 * queued runnables, and release returns a MovieManager lock on the caller's looper.
 */
package com.velreren.video.player.player.nativeadapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iqiyi.player.nativemediaplayer.ADCallback;
import com.iqiyi.player.nativemediaplayer.AudioTrackLanguage;
import com.iqiyi.player.nativemediaplayer.AudioTrackLanguageType;
import com.iqiyi.player.nativemediaplayer.BitStream;
import com.iqiyi.player.nativemediaplayer.CodecType;
import com.iqiyi.player.nativemediaplayer.Environment;
import com.iqiyi.player.nativemediaplayer.IPlayerHandler;
import com.iqiyi.player.nativemediaplayer.MediaPlayerState;
import com.iqiyi.player.nativemediaplayer.MovieInitParams;
import com.iqiyi.player.nativemediaplayer.NativeMediaPlayer;
import com.iqiyi.player.nativemediaplayer.P2PEnvironment;
import com.iqiyi.player.nativemediaplayer.P2PType;
import com.iqiyi.player.nativemediaplayer.Platform;
import com.iqiyi.player.nativemediaplayer.PlayerInitParam;
import com.iqiyi.player.nativemediaplayer.PlayerState;
import com.iqiyi.player.nativemediaplayer.PlayerType;
import com.iqiyi.player.nativemediaplayer.PumaError;
import com.iqiyi.player.nativemediaplayer.Settings;
import com.iqiyi.player.nativemediaplayer.StreamStatus;
import com.iqiyi.player.nativemediaplayer.UserInfo;
import com.iqiyi.player.nativemediaplayer.VideoInfo;
import com.iqiyi.player.nativemediaplayer.VideoScale;
import com.velreren.tvapi.vrs.filter.ApiResultParser;
import com.velreren.tvapi.tv2.Tv2Api;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.video.pingback.PingbackManager;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.data.BitStreamDefinitions;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.PreviewInfo;
import com.velreren.video.player.error.DebugSdkError;
import com.velreren.video.player.error.NativePlayerBlockError;
import com.velreren.video.player.error.NativePlayerError;
import com.velreren.video.player.error.VipAccountError;
import com.velreren.video.player.player.IHybridProfile;
import com.velreren.video.player.player.MovieManager;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;
import com.velreren.video.utils.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NativePlayer {

	/**
	 * The tag ends with this instance's hash code in hex, so log lines from several NativePlayer
	 * objects that share the static executor can be told apart.
	 */
	final String TAG = new StringBuilder().append("PlayerSdk").append('/').append("NativePlayer").append("[")
			.append(Integer.toHexString(hashCode())).append("]").toString();

	/**
	 * Static and single-threaded, so the runnables of every NativePlayer instance run one at a
	 * time in submission order. One runnable that hangs holds up all later ones, which is the case
	 * CheckBlockThread reports.
	 */
	private static ExecutorService executor = Executors.newSingleThreadExecutor(new NativePlayerUtils.NamedThreadFactory("NativePlayerExecutor"));
	/**
	 * Names are offered by executeAsync in the order tasks reach the executor, and each runnable
	 * polls the head when it ends, so peek names the runnable now running. releaseLockRunnable is
	 * posted to a Handler and never enters this queue.
	 */
	private static ConcurrentLinkedQueue<String> runnableNames = new ConcurrentLinkedQueue();

	private Context context;

	/**
	 * Process-wide guard for the one-time native library setup done from the constructor; it is
	 * set only after that setup call returns.
	 */
	private static boolean sIQiyiPlayerInitialized = false;

	/**
	 * Set after the first InitilizeP2PModule call even when that call reports failure, so a failed
	 * setup is not retried by later init runs; cleared again after UninitilizeP2PModule.
	 */
	private static boolean sHasInitHcdnP2PModule = false;

	/**
	 * Shared by all instances: beginTime is stamped when a queued runnable starts and endTime when
	 * it ends, so beginTime > endTime means one is still running.
	 */
	private static volatile long beginTime;
	private static volatile long endTime;

	IHybridProfile profile;
	NativeMediaPlayer player;
	PlaybackInfo video;
	private PlaybackInfo nextVideo;

	/**
	 * Mirrors the native state: -1 error, 0 idle, 1 initialized, 2 preparing, 3 prepared, 4 ad
	 * playing, 5 playing, 6 ended, 7 completed, as set in playerHandler.
	 */
	int currentState = 0;

	ListenerDispatcher listenerDispatcher = new ListenerDispatcher();
	/**
	 * Monitor guarding initialized; the init and release runnables notifyAll on it and
	 * awaitInitialized waits on it.
	 */
	final Object initLock = new Object();
	boolean initialized;

	/**
	 * Kept so that both the Settings built for init and the prepare runnable pass the same skip
	 * value to the native player.
	 */
	private boolean skipHeadAndTail;

	/**
	 * Queued by prepareAsync while not initialized. It sets up or tears down the P2P module per
	 * profile, runs the native Initialize outside initLock, then stores the result under the lock
	 * and wakes every waiter whether it succeeded or failed.
	 */
	private Runnable initRunnable = new Runnable() {
		public String toString() {
			return "InitRunnable";
		}

		public void run() {
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "runnableBegin() " + runnableNames.toString());
			try {
				// The 1 ms sleep makes uptimeMillis move past the previous runnable's endTime, so
				// beginTime > endTime holds while this runnable runs and the block check can see
				// it.
				Thread.sleep(1L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			beginTime = SystemClock.uptimeMillis();
			// A null profile counts as wanting the HCDN module opened.
			boolean mustOpenHcdn = profile != null ? profile.isOpenHCDN() : true;
			if (LogUtils.mIsDebug)
				LogUtils.d("Player/Player/NativePlayer", "mInitRunnable: sHasInitHcdnP2PModule="
						+ NativePlayer.sHasInitHcdnP2PModule + ", isOpenHcdn=" + mustOpenHcdn);
			if (mustOpenHcdn) {
				if (!NativePlayer.sHasInitHcdnP2PModule) {
					P2PEnvironment p2pEnv = new P2PEnvironment();
					p2pEnv.max_cache_size = 0;
					p2pEnv.type = P2PType.P2PType_HCDN;
					// Cache and kernel paths are only filled in when external storage is mounted;
					// otherwise the module is still initialized, with those paths left unset.
					if (android.os.Environment.getExternalStorageState().equals("mounted")) {
						p2pEnv.local_cache_path = (android.os.Environment.getExternalStorageDirectory()
								+ "/iqiyi_p2p/cache/");
						p2pEnv.p2p_kernel_path = (android.os.Environment.getExternalStorageDirectory() + "/iqiyi_p2p/");
						p2pEnv.max_cache_file_size = 2147483648L;
						File localCacheDir = new File(p2pEnv.local_cache_path);
						if (!localCacheDir.exists()) {
							localCacheDir.mkdirs();
							LogUtils.d("Player/Player/NativePlayer",
									"initP2PModule: p2p cache dir created:" + p2pEnv.local_cache_path);
						}
					} else {
						LogUtils.d("Player/Player/NativePlayer",
								"initP2PModule: sdcard not found or read only!");
					}
					boolean ret = NativeMediaPlayer.InitilizeP2PModule(p2pEnv);
					if (!ret)
						LogUtils.d("Player/Player/NativePlayer",
								"initP2PModule: hcdn InitilizeP2PModule Failed!");
					else {
						LogUtils.d("Player/Player/NativePlayer",
								"initP2PModule: hcdn InitilizeP2PModule Success!");
					}
					// Set whatever ret was, so the next init run on any instance skips this block.
					NativePlayer.sHasInitHcdnP2PModule = true;
				}
			} else if (NativePlayer.sHasInitHcdnP2PModule) {
				// The profile no longer wants the module while it is up, so it is torn down and
				// may be set up again by a later init run.
				NativeMediaPlayer.UninitilizeP2PModule();
				NativePlayer.sHasInitHcdnP2PModule = false;
			}

			synchronized (initLock) {
				if (LogUtils.mIsDebug)
					LogUtils.d(TAG, "mInitRunnable.run() 1. mInitialized=" + initialized);
				// A second init can be queued, for example by two prepareAsync calls made before
				// the first init ran; it wakes any waiters and returns without touching the native
				// player again.
				if (initialized) {
					initLock.notifyAll();
					NativePlayer.endTime = SystemClock.uptimeMillis();
					if (LogUtils.mIsDebug)
						LogUtils.d(TAG,
								"runnableEnd() " + (String) NativePlayer.runnableNames.poll() + " consume "
										+ (NativePlayer.endTime - NativePlayer.beginTime));
					return;
				}
			}
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "mInitRunnable.run() 2. mInitialized=" + initialized);
			boolean newInit = false;
			// Initialize is called without holding initLock, so threads in awaitInitialized stay
			// parked in wait and the monitor is free during the native call.
			if (player != null)
			{
				// getSettings reads video's definition through chooseStreamType, so setVideo must
				// have been called before this runnable runs.
				Environment env = getEnvironment();
				Settings settings = getSettings();
				UserInfo userInfo = getUserInfo();
				newInit = player.Initialize(env, settings, userInfo, playerHandler, PlayerSdkUtils.getContext());
			}
			synchronized (initLock) {
				if (LogUtils.mIsDebug)
					LogUtils.d(TAG, "mInitRunnable.run() 3. mInitialized=" + initialized + ", initialized=" + newInit);
				// A null player leaves newInit false, so initialized becomes false here.
				initialized = newInit;

				// Wakes every awaitInitialized caller on both success and failure; on failure they
				// return with initialized still false.
				initLock.notifyAll();
			}
			if (initialized) {
				BitStream bitStreamSetted = getSettings() != null ? getSettings().bitstream : null;
				if (LogUtils.mIsDebug)
					LogUtils.d(TAG, "mInitRunnable: bitStreamSetted=" + bitStreamSetted);
				// The flag is true only when the chosen stream's value is positive; a null
				// bitstream maps to -1, which gives false.
				boolean hasUserSelectedBS = (bitStreamSetted != null ? bitStreamSetted.getValue() : -1) > 0;

				setUserSelectedBitStreamState(hasUserSelectedBS);
				Tv2Api.initDeviceCheck();

				boolean overseaFlag = false;
				if (LogUtils.mIsDebug)
					LogUtils.d(TAG, "mInitRunnable: overseaFlag=" + overseaFlag);
				// overseaFlag is fixed at false here, so the native state is sent "0" for this
				// key.
				String pumaState = NativePlayerUtils.toPumaStateJson("open_for_oversea", overseaFlag ? "1" : "0");
				NativeMediaPlayer.SetPumaState(pumaState);
				if (LogUtils.mIsDebug) {
					LogUtils.d(TAG, "mInitRunnable: pumaState, overSeaPuma=" + pumaState);
				}

				// Falls back to "-1" when there is no profile.
				pumaState = NativePlayerUtils.toPumaStateJson("cdn_dispatch_param",
						profile != null ? profile.getCdnDipatchParam() : "-1");
				NativeMediaPlayer.SetPumaState(pumaState);
				if (LogUtils.mIsDebug) {
					LogUtils.d(TAG, "mInitRunnable: pumaState, cdn_dispatch_param=" + pumaState);
				}

				if (listenerDispatcher != null)
					listenerDispatcher.onInitialized(NativePlayer.this);
			} else {
				// A failed init is reported through the same handler as native errors. initialized
				// is false at this point, so OnError queues no stop.
				playerHandler.OnError(new PumaError(44444, 0, "0"));
			}
			NativePlayer.endTime = SystemClock.uptimeMillis();
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG,
						"runnableEnd() " + (String) NativePlayer.runnableNames.poll() + " consume "
								+ (NativePlayer.endTime - NativePlayer.beginTime));
		}
	};

	/**
	 * Queued by prepareAsync after any init runnable. The executor is single-threaded, so that
	 * init has finished before this runs.
	 */
	private Runnable prepareRunnable = new Runnable() {
		public String toString() {
			return "PrepareRunnable";
		}

		public void run() {
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "runnableBegin() " + NativePlayer.runnableNames.toString());
			try {
				Thread.sleep(1L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			NativePlayer.beginTime = SystemClock.uptimeMillis();
			int currentState = 0;
			synchronized (NativePlayer.this) {
				// The local becomes 1 only when the field is 3 (prepared), which makes the check
				// below skip preparing a movie that is already prepared.
				currentState = NativePlayer.this.currentState == 3 ? 1 : 0;
			}

			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "mPrepareRunnable.run() mInitialized=" + initialized + ", mCurrentState="
						+ NativePlayer.this.currentState + ", mVideo=" + video);
			// Nothing is prepared when init failed, when no video was set, or when the movie is
			// already prepared; the runnable just records its timing.
			if ((player != null) && (video != null) && (currentState == 0) && (initialized)) {
				awaitInitialized();
				player.SetSkipTitles(skipHeadAndTail);
				player.SetSkipTrailer(skipHeadAndTail);

				// Reattaches the last holder passed to setDisplay, for example after the stop
				// runnable detached the window with setWindow(null).
				if (player.GetWindow() == null) {
					setWindow(mSurfaceHolder);
				}

				if (LogUtils.mIsDebug) {
					LogUtils.d(TAG, "mPrepareRunnable: mSeekInPreparing=" + mSeekInPreparing);
				}
				// mSeekInPreparing is read when the runnable runs, so the latest prepareAsync
				// value wins; getMovieParams clamps -1 to a start time of 0.
				player.PrepareMovie(getMovieParams(video, mSeekInPreparing, profile.getMd5FormatMacAddr()));
			}
			NativePlayer.endTime = SystemClock.uptimeMillis();
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG,
						"runnableEnd() " + (String) NativePlayer.runnableNames.poll() + " consume "
								+ (NativePlayer.endTime - NativePlayer.beginTime));
		}
	};

	/**
	 * Queued by stop(). When uninitialized or already idle it signals waiters and reports
	 * onStopped at once; otherwise it detaches the surface, stops the native player and waits for
	 * MPS_End.
	 */
	Runnable stopRunnable = new Runnable() {
		public void run() {
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "runnableBegin() " + NativePlayer.runnableNames.toString());
			try {
                Thread.sleep(1L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
			NativePlayer.beginTime = SystemClock.uptimeMillis();
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "mStopRunnable.run() mInitialized=" + initialized + ", mCurrentState:" + currentState);
			if ((player != null) && (initialized)) {
				// States 0, 1 and 6 need no native Stop, so any thread waiting on this runnable is
				// released and onStopped is reported directly.
				if (isIdleLocked()) {
					if (LogUtils.mIsDebug)
				    	LogUtils.d(TAG, "notifyStop()");
				    synchronized (NativePlayer.this.stopRunnable) {
				    	try {
                            NativePlayer.this.stopRunnable.notifyAll();
                        } catch (IllegalMonitorStateException e) {
                            LogUtils.w(TAG, "onStateChanged() stop error!", e);
                        }
                    }
                    if (listenerDispatcher != null)
                        listenerDispatcher.onStopped(NativePlayer.this);
				} else if (player != null) {
				    // The surface is cleared and detached before Stop; the prepare runnable
				    // reattaches mSurfaceHolder when it finds no window.
				    player.ClearSurface();
				    
				    if (LogUtils.mIsDebug)
				        LogUtils.d(TAG, "mStopRunnable.run() 1");
				    setWindow(null);
				    if (LogUtils.mIsDebug)
				        LogUtils.d(TAG, "mStopRunnable.run() 2");
				    // Wait until the player reports the end state (MPS_End notifies this runnable).
				    synchronized (this)
				    {
    				    // Stop runs while this thread holds the runnable's monitor. A MPS_End
    				    // notify from another thread blocks until wait releases the monitor, so it
    				    // cannot be lost between Stop and wait.
    				    player.Stop();
    				    if (LogUtils.mIsDebug)
    				        LogUtils.d(TAG, "mStopRunnable.run() 3");
    				    // If MPS_End arrived during Stop, currentState is already 6 and waiting
    				    // would never be woken, so the wait is skipped. The wait is single and has
    				    // no timeout.
    				    if (!isIdleLocked()) {
                            try {
                                NativePlayer.this.stopRunnable.wait();
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
    				    }
				    }
				    if (LogUtils.mIsDebug)
				        LogUtils.d(TAG, "mStopRunnable.run() 4");
				}
			} else {
				if (LogUtils.mIsDebug)
			    	LogUtils.d(TAG, "notifyStop()");
			    synchronized (NativePlayer.this.stopRunnable) {
			    	
                    try {
                        NativePlayer.this.stopRunnable.notifyAll();
                    } catch (IllegalMonitorStateException e) {
                        LogUtils.w(TAG, "onStateChanged() stop error!", e);
                    }
                }
                if (listenerDispatcher != null)
                    listenerDispatcher.onStopped(NativePlayer.this);
			}
			NativePlayer.endTime = SystemClock.uptimeMillis();
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG,
						"runnableEnd() " + (String) NativePlayer.runnableNames.poll() + " consume "
								+ (NativePlayer.endTime - NativePlayer.beginTime));
		}

		// Idle means idle, initialized or ended; error, preparing, prepared, ad, playing and
		// completed all go through native Stop.
		private boolean isIdleLocked() {
			return (currentState == 0) || (1 == currentState) || (6 == currentState);
		}
	};

	/**
	 * Posted by ReleaseRunnable to the looper of the thread that called release(), pairing with
	 * acquireLock made on that thread.
	 */
	private Runnable releaseLockRunnable = new Runnable() {
		public void run() {
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "release NativePlayer: releaseLock.");
			MovieManager.getInstance().releaseLock();
		}
	};

	/**
	 * Queued by release() with the caller's looper, so the MovieManager lock taken on the caller's
	 * thread is released on that same thread.
	 */
	final class ReleaseRunnable implements Runnable {
		private Looper looper;

		public ReleaseRunnable(Looper looper) {
			this.looper = looper;
		}

		public String toString() {
			return "ReleaseRunnable";
		}

		public void run() {
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "runnableBegin() " + NativePlayer.runnableNames.toString());
			try {
				Thread.sleep(1L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			NativePlayer.beginTime = SystemClock.uptimeMillis();
			boolean released = false;

			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "mReleaseRunnable.run() 1. mInitialized=" + initialized);
			// Native Release runs only after a successful init, and only once the window is
			// detached.
			if ((player != null) && (initialized)) {
				setWindow(null);
				player.Release();
			}

			// The lock is released on the thread that called release().
			new Handler(looper).post(NativePlayer.this.releaseLockRunnable);

			synchronized (initLock) {
				if (LogUtils.mIsDebug)
					LogUtils.d(TAG, "mReleaseRunnable.run() 2. mInitialized=" + initialized);
				// released becomes true only on the true-to-false change, so a second queued
				// release does not report onReleased again.
				if (initialized) {
					initialized = false;
					released = true;
				}
				// Wakes any awaitInitialized caller, which returns with initialized false.
				initLock.notifyAll();
			}

			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "mReleaseRunnable.run() 3. updated=" + released + ", mInitialized=" + initialized);
			if ((released) && (listenerDispatcher != null))
				listenerDispatcher.onReleased(NativePlayer.this);

			// The flag is set before the interrupt, so CheckBlockThread, woken from its sleep or
			// wait, sees the exit condition when it rechecks its loop test.
			mThreadExit = true;
			checkBlockThread.interrupt();

			NativePlayer.endTime = SystemClock.uptimeMillis();
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG,
						"runnableEnd() " + (String) NativePlayer.runnableNames.poll() + " consume "
								+ (NativePlayer.endTime - NativePlayer.beginTime));
		}
	}

	/**
	 * Volatile because CheckBlockThread reads it in its loop test while the release runnable
	 * writes it on the executor thread.
	 */
	private volatile boolean mThreadExit = false;
	/**
	 * Static, so setCheckBlocking on any instance turns block checking on or off for every
	 * instance's checker thread.
	 */
	private static boolean sShouldCheckBlock = true;

	/**
	 * Created for each instance but started only in the constructor, and only when the profile
	 * asks for blocking checks.
	 */
	private CheckBlockThread checkBlockThread = new CheckBlockThread();

	/**
	 * Receives native player callbacks, updates currentState, playerState and the notify flags,
	 * and forwards the events to listenerDispatcher.
	 */
	private IPlayerHandler playerHandler = new IPlayerHandler()
	{
	    public void OnError(PumaError e)
	    {
	        if (LogUtils.mIsDebug)
	            LogUtils.d(NativePlayer.this.TAG,
	                    "OnError(" + e + "), puma_error_code=" + e.puma_error_code + ", http_response_code="
	                            + e.http_response_code + "server_code:" + e.server_code);

	        if (LogUtils.mIsDebug)
	            LogUtils.d(NativePlayer.this.TAG, "isadplaying = " + isAdPlaying());

	        // While an ad plays the error is held, and a later error replaces an earlier one;
	        // handleLastError reports it when OnStart fires.
	        if (isAdPlaying()) {
	            // Reported once the ad has finished and the movie starts.
	            NativePlayer.this.lastError = new NativePlayer.NativeError(e);
	        } else {
	            // The state is set to -1 before dispatch, so a listener that queries the player
	            // during onError already sees the error state.
	            NativePlayer.this.currentState = -1;

	            if (NativePlayer.this.listenerDispatcher != null) {
	                NativePlayer.this.listenerDispatcher.onError(NativePlayer.this,
	                        new NativePlayerError(e));
	            }

	            // stop() only queues the stop runnable, so holding initLock here does not wait for
	            // the native stop to finish.
	            synchronized (NativePlayer.this.initLock) {
	                if ((NativePlayer.this.player != null) && (NativePlayer.this.initialized)) {
	                    NativePlayer.this.stop();
	                }
	            }

	            NativePlayer.this.lastError = null;
	        }
	    }

	    // Reports and clears an error held back during an ad, then queues a stop; it returns true
	    // when there was one, so OnStart skips its start events.
	    private boolean handleLastError()
	    {
	        if (LogUtils.mIsDebug)
	            LogUtils.d(NativePlayer.this.TAG, "handleLastError() " + NativePlayer.this.lastError);

	        boolean handled = false;
	        if (NativePlayer.this.lastError != null) {
	            if (NativePlayer.this.listenerDispatcher != null) {
	                NativePlayer.this.listenerDispatcher.onError(NativePlayer.this,
	                        new NativePlayerError(NativePlayer.this.lastError.getError()));
	            }

	            synchronized (NativePlayer.this.initLock) {
	                if ((NativePlayer.this.player != null) && (NativePlayer.this.initialized)) {
	                    NativePlayer.this.stop();
	                }
	            }

	            NativePlayer.this.lastError = null;
	            handled = true;
	        }
	        return handled;
	    }

	    public void OnPlayerStateChanged(int state)
	    {
	        // States not listed in the switch below leave currentState unchanged.
	        MediaPlayerState newState = MediaPlayerState.MPS_Idle;
	        synchronized (NativePlayer.this) {
	            newState = MediaPlayerState.getObjectByValue(state);
	        }

	        if (LogUtils.mIsDebug)
	            LogUtils.d(NativePlayer.this.TAG,
	                    "OnPlayerStateChanged(" + state + ")" + newState + ", GetCurrentTime:"
	                            + NativePlayer.this.player.GetCurrentTime());
	        
	        switch(newState)
	        {
	        case MPS_Idle:
	            NativePlayer.this.currentState = 0;
	            break;
	        case MPS_Initialized:
	            NativePlayer.this.currentState = 1;
	            break;
	        case MPS_Preparing:
	            NativePlayer.this.currentState = 2;
	            // Reset for each new prepare, for example of a next movie, so onPrepared and the
	            // start events fire once per movie again.
	            NativePlayer.this.startNotified = false;
	            NativePlayer.this.prepareNotified = false;
	            break;
	        case MPS_Error:
	            NativePlayer.this.currentState = -1;
	            break;
	        case MPS_Completed:
	            // State 7 lets start() call Start again and lets setNextVideo prepare the next
	            // movie directly.
	            NativePlayer.this.currentState = 7;
	            NativePlayer.this.player.ClearSurface();

	            if (NativePlayer.this.listenerDispatcher != null)
	                NativePlayer.this.listenerDispatcher.completed(NativePlayer.this);
	            
	     
	            break;
	        case MPS_End:
	            // Setting 6 before notifyAll lets the stop runnable's isIdleLocked check see the
	            // ended state. In the non-idle stop path, onStopped comes from here rather than
	            // from the runnable.
	            NativePlayer.this.currentState = 6;
	            
	            if (LogUtils.mIsDebug)
	                LogUtils.d(NativePlayer.this.TAG, "notifyStop()");
	            synchronized (NativePlayer.this.stopRunnable) {
	                try {
	                    NativePlayer.this.stopRunnable.notifyAll();
	                } catch (IllegalMonitorStateException e) {
	                    LogUtils.w(NativePlayer.this.TAG, "onStateChanged() stop error!", e);
	                }
	            }
	            
	            if (NativePlayer.this.listenerDispatcher != null)
	                NativePlayer.this.listenerDispatcher.onStopped(NativePlayer.this);
	            break;
	            
	        default:
	        }
	    }

	    public void OnStateChanged(int state, int errCode)
	    {
	        
	    }
	    

	    public void OnLogicChanged(int logicType, int resultCode, String jsonInfo)
	    {
	        if (LogUtils.mIsDebug)
	            LogUtils.d(NativePlayer.this.TAG, "OnLogicChanged, logicType=" + logicType + ",resultCode="
	                    + resultCode + ",jsonInfo=" + jsonInfo);
	        
	        // Only logic type 3 is handled; it carries the JSON for the membership check.
	        if(logicType == 3)
	        {
	            LogUtils.d(NativePlayer.this.TAG, "handleVipInfo = " + jsonInfo);
	            ApiResultParser.getInstance();
	            ApiResultKeepaliveInterval result = (ApiResultKeepaliveInterval) ApiResultParser.parse(jsonInfo);
	            
	            String code = result.code;
	            // Only these two codes pass. Any other code, including a null one, yields a
	            // VipAccountError to the listener and a queued stop.
	            boolean isOk = "A00000".equals(code) || "Q00305".equals(code);
	            LogUtils.d(NativePlayer.this.TAG, "isVipCheckPassed ,code=" + code + ",ret=" + isOk);
	            if(! isOk)
	            {
	                VipAccountError error = new VipAccountError(code);
	                if (NativePlayer.this.listenerDispatcher != null) {
	                    NativePlayer.this.listenerDispatcher.onError(NativePlayer.this, error);
	                }
	                
	                synchronized(NativePlayer.this.initLock)
	                {
	                    if ((NativePlayer.this.player != null) && (NativePlayer.this.initialized)) 
	                    {
	                        NativePlayer.this.stop();
	                    }
	                }
	            }
	        }
	    }

	    public void OnCuePoint(int size) {
	        if (LogUtils.mIsDebug) {
	            LogUtils.d(NativePlayer.this.TAG, "OnCuePoint(" + size + ")");
	        }
	    }
	    
	    public void OnCorePlayerStateChanged(int state)
	    {
	        // Always updated, because start() relies on PS_Paused to choose Resume over Start.
	        NativePlayer.this.playerState = PlayerState.getObjectByValue(state);
	        
	        if (LogUtils.mIsDebug)
	            LogUtils.d(NativePlayer.this.TAG,
	                    "OnCorePlayerStateChanged(" + state + ")" + NativePlayer.this.playerState + ", GetCurrentTime:"
	                            + NativePlayer.this.player.GetCurrentTime());
	        // Pause and play changes are forwarded only while a movie is playing (state 5); during
	        // an ad (state 4) they are dropped.
	        if (NativePlayer.this.currentState == 5)
	        {
	            if (NativePlayer.this.playerState == PlayerState.PS_Paused)
	            {
	                if (NativePlayer.this.listenerDispatcher != null)
	                    NativePlayer.this.listenerDispatcher.onPaused(NativePlayer.this); 
	            }
	            else if ((NativePlayer.this.playerState == PlayerState.PS_Playing) &&
	                    (NativePlayer.this.listenerDispatcher != null)) {
	                NativePlayer.this.listenerDispatcher.onPlaying(NativePlayer.this);
	            }
	            
	        }
	    }

	    public void OnSeekSuccess(int position)
	    {
	        if (LogUtils.mIsDebug) {
	            LogUtils.d(NativePlayer.this.TAG, "OnSeekSuccess(" + position + ")");
	        }
	        
	        if (NativePlayer.this.listenerDispatcher != null) {
	            NativePlayer.this.listenerDispatcher.onSeekEnd(NativePlayer.this, position);
	        }
	    }

	    public void OnWaiting(boolean isWaiting)
	    {
	        if (LogUtils.mIsDebug) {
	            LogUtils.d(NativePlayer.this.TAG, "OnWaiting(" + isWaiting + ")");
	        }
	        // true maps to onBufferStart and false to onBufferEnd.
	        if (isWaiting) {
	            if (NativePlayer.this.listenerDispatcher != null) {
	                NativePlayer.this.listenerDispatcher.onBufferStart(NativePlayer.this);
	            }
	        } else if (NativePlayer.this.listenerDispatcher != null) {
	            NativePlayer.this.listenerDispatcher.onBufferEnd(NativePlayer.this);
	        }
	    }

	    public void OnBitStreamChanging(int oldStream, int newStream, int errCode)
	    {
	        if (LogUtils.mIsDebug) {
	            LogUtils.d(NativePlayer.this.TAG, "OnBitStreamChanging(" + oldStream + ", " + newStream + ", "
	                    + errCode + ")");
	        }
	        
	        if (NativePlayer.this.listenerDispatcher != null) {
	            NativePlayer.this.listenerDispatcher.onBitStreamChanging(NativePlayer.this, oldStream, newStream);
	        }
	    }

	    public void OnAudioTrackChanging(AudioTrackLanguage oldTrack, AudioTrackLanguage newTrack, int errCode)
	    {
	        if (LogUtils.mIsDebug) {
	            LogUtils.d(NativePlayer.this.TAG, "OnAudioTrackChanging(from:" + oldTrack + ", to:" + newTrack
	                    + ", duration:" + errCode + ")");
	        }
	    }

	    public void OnBitStreamChanged(int oldStream, int newStream)
	    {
	        if (LogUtils.mIsDebug) {
	            LogUtils.d(NativePlayer.this.TAG, "OnBitStreamChanged(" + oldStream + ", " + newStream + ")");
	        }
	        if (NativePlayer.this.listenerDispatcher != null)
	            NativePlayer.this.listenerDispatcher.onBitStreamChanged(NativePlayer.this, newStream);

	        getCurrentAudioTrack();
	        // A switch has finished, so any audio track queued for it in switchBitStream is
	        // applied now and then cleared.
	        if (NativePlayer.this.pendingAudioTrack != null)
	            NativePlayer.this.player.SwitchAudioStream(NativePlayer.this.pendingAudioTrack);
	        // Cleared even when it was null, so a track queued for one switch cannot carry over to
	        // a later one.
	        NativePlayer.this.pendingAudioTrack = null;
	    }

	    public void OnAudioTrackChanged(AudioTrackLanguage oldTrack, AudioTrackLanguage newTrack)
	    {
	        if (LogUtils.mIsDebug)
	            LogUtils.d(NativePlayer.this.TAG, "OnAudioTrackChanged(from:" + oldTrack + ", to:" + newTrack
	                    + ")");
	    }

	    public void OnStreamStatusChange(StreamStatus status)
	    {
	        if (LogUtils.mIsDebug)
	            LogUtils.d(NativePlayer.this.TAG, "OnStreamStatusChange(" + status + ")");
	    }

	    public void OnPrepared()
	    {
	        if (LogUtils.mIsDebug) {
	            LogUtils.d(NativePlayer.this.TAG, "OnPrepared()");
	        }
	        // Builds the list of offered definitions from every audio track's bit streams before
	        // reporting prepared.
	        AudioTrackLanguage[] audioTracks = NativePlayer.this.player.GetAudioTracks();
	        int[] streamValues = null;
	        if (audioTracks != null) {
	            // Merge the bit streams of all audio tracks without duplicates.
	            List<BitStream> tmpList = new ArrayList();
	            for (AudioTrackLanguage audioTrackLanguage : audioTracks) {
	                if (LogUtils.mIsDebug) {
	                    LogUtils.d(NativePlayer.this.TAG, "OnPrepared: audioTrackLanguage: " + "type="
	                            + audioTrackLanguage.type + ",language=" + audioTrackLanguage.lang);
	                }
	                BitStream[] bitStreams = NativePlayer.this.player.GetBitStreams(audioTrackLanguage);
	                if (bitStreams != null) {
	                    for (BitStream bitStream : bitStreams) {
	                        if (LogUtils.mIsDebug) {
	                            LogUtils.d(NativePlayer.this.TAG, "OnPrepared: before merge, BitStream:"
	                                    + bitStream);
	                        }
	                        // For example, tracks offering [A, B] and [B, C] merge to [A, B, C],
	                        // keeping the first-seen order.
	                        if (!tmpList.contains(bitStream)) {
	                            tmpList.add(bitStream);
	                        }
	                    }
	                }
	            }
	            // With no tracks or no streams, streamValues stays null and that null is passed to
	            // BitStreamDefinitions.
	            if (!tmpList.isEmpty()) {
	                streamValues = new int[tmpList.size()];
	                int i = 0;
	                for (BitStream bitStream : tmpList) {
	                    if (LogUtils.mIsDebug) {
	                        LogUtils.d(NativePlayer.this.TAG, "OnPrepared: after merge, BitStream:"
	                                + bitStream);
	                    }
	                    streamValues[(i++)] = bitStream.getValue();
	                }
	            }
	        }

	        BitStreamDefinitions defs = new BitStreamDefinitions(streamValues);
	        List<Definition> definitions = defs.toDefinitions();

	        getCurrentAudioTrack();

	        int currentStream = NativePlayer.this.player.GetCurrentBitStream().getValue();
	        if (LogUtils.mIsDebug) {
	            LogUtils.d(NativePlayer.this.TAG, "OnPrepared: currentStream=" + currentStream);
	        }

	        // Stored in the video so getCurrentDefinition reports it and chooseStreamType uses it
	        // for a later init.
	        NativePlayer.this.video.setDefinition(Definition.get(currentStream));

	        if (NativePlayer.this.listenerDispatcher != null) {
	            NativePlayer.this.listenerDispatcher.onBitStreamInfo(definitions, Definition.get(currentStream));
	        }

	        VideoInfo info = NativePlayer.this.player.GetVideoInfo();
	        if (LogUtils.mIsDebug) {
	            LogUtils.d(NativePlayer.this.TAG, "OnPrepared: videoInfo=" + info);
	        }
	        if (info != null) {
	            if (NativePlayer.this.listenerDispatcher != null) {
	                // Both times are divided by 1000 with truncation, for example 95500 becomes
	                // 95.
	                NativePlayer.this.listenerDispatcher
	                        .onHeaderTrailerTime(info.title_time / 1000, info.trailer_time / 1000);
	            }
	            if (LogUtils.mIsDebug) {
	                LogUtils.d(NativePlayer.this.TAG, "OnPrepared: header/tailer=" + info.title_time + "/"
	                        + info.trailer_time);
	            }
	        }

	        if (NativePlayer.this.listenerDispatcher != null) {
	            // The second value is the source type that OnTryAndSee set from previewTime
	            // divided by 1000.
	            NativePlayer.this.listenerDispatcher.onPreviewInfo(NativePlayer.this.video.getPreview()
	                    .getPreviewType(), NativePlayer.this.video.getSourceType());
	            if (LogUtils.mIsDebug) {
	                LogUtils.d(NativePlayer.this.TAG, "OnPrepared: previewType="
	                        + NativePlayer.this.video.getPreview().getPreviewType() + ", previewTime="
	                        + NativePlayer.this.video.getSourceType());
	            }

	        }

	        // Guards against reporting prepared more than once in one prepare cycle; the flag is
	        // reset in MPS_Preparing.
	        if (!NativePlayer.this.prepareNotified) {
	            if (LogUtils.mIsDebug) {
	                LogUtils.d(NativePlayer.this.TAG, "notifyPrepared()");
	            }
	            NativePlayer.this.currentState = 3;
	            if (NativePlayer.this.listenerDispatcher != null) {
	                NativePlayer.this.listenerDispatcher.onPrepared(NativePlayer.this);
	                // The start position was applied through PrepareMovie's start_time, so a
	                // matching onSeekEnd is sent here with the requested position; none is sent
	                // when the value is -1.
	                if (NativePlayer.this.mSeekInPreparing >= 0) {
	                    LogUtils.w(NativePlayer.this.TAG, "onStateChanged() add seek end for preparing seek!"
	                            + NativePlayer.this.mSeekInPreparing);
	                    NativePlayer.this.listenerDispatcher.onSeekEnd(NativePlayer.this,
	                            NativePlayer.this.mSeekInPreparing);
	                }
	            }
	            // Reset so a later prepare without a seek does not report this position again.
	            NativePlayer.this.mSeekInPreparing = -1;
	            NativePlayer.this.prepareNotified = true;
	        }
	    }

	    // Queries the current audio track only to log it; the value handed back to callers is
	    // null, and both callers discard it.
	    private AudioTrackLanguage getCurrentAudioTrack()
	    {
	        AudioTrackLanguage track = null == NativePlayer.this.player ? null : NativePlayer.this.player
	                .GetCurrentAudioTrack();
	        if (track != null) {
	            if (LogUtils.mIsDebug)
	                LogUtils.d(NativePlayer.this.TAG, "getCurrentAudioTrack, return " + track + ", type:"
	                        + track.type + ", lang:" + track.lang);
	        } else if (LogUtils.mIsDebug) {
	            LogUtils.d(NativePlayer.this.TAG, "getCurrentAudioTrack, return null!");
	        }
	        return null;
	    }

	    public void OnSubtitle(String subtitle)
	    {
	        if (LogUtils.mIsDebug) {
	            LogUtils.d(NativePlayer.this.TAG, "OnSubtitle(" + subtitle + ")");
	        }
	        if (NativePlayer.this.listenerDispatcher != null)
	            NativePlayer.this.listenerDispatcher.onSubtitleUpdate(subtitle);
	    }

	    public void OnAdPrepared()
	    {
	        if (LogUtils.mIsDebug)
	            LogUtils.d(NativePlayer.this.TAG, "OnAdPrepared()");
	    }

	    public void OnStart()
	    {
	        if (LogUtils.mIsDebug) {
	            LogUtils.d(NativePlayer.this.TAG, "OnStart()");
	        }
	        // The state becomes 5 before any held error is reported; handleLastError does not
	        // change it, so it stays 5 until the queued stop ends the movie.
	        NativePlayer.this.currentState = 5;

	        boolean hasError = handleLastError();
	        
	        if (hasError) {
	            return;
	        }

	        if (NativePlayer.this.listenerDispatcher != null) {
	            // startNotified is set when an ad starts, so the first start after that ad skips
	            // the ad-stopped and started events; onPlaying is sent on every OnStart.
	            if (!NativePlayer.this.startNotified) {
	                NativePlayer.this.listenerDispatcher.onAdStateChanged(NativePlayer.this, false);
	                NativePlayer.this.listenerDispatcher.onStarted(NativePlayer.this);
	                NativePlayer.this.startNotified = true;
	            }
	            NativePlayer.this.listenerDispatcher.onPlaying(NativePlayer.this);
	        }
	    }

	    public void OnAdCall(ADCallback adCallback, String info)
	    {
	        if (LogUtils.mIsDebug) {
	            LogUtils.d(NativePlayer.this.TAG, "OnAdCall(" + adCallback + ", " + info + ")");
	        }

	        // Only AdCallbackShow is handled; other callbacks are logged and ignored.
	        switch (adCallback) {
	        case AdCallbackShow:
	            if (NativePlayer.this.listenerDispatcher != null) {
	                JSONObject obj = JSON.parseObject(info);
	                Integer ad_action = obj.getInteger("ad_action");
	                // ad_action 1 marks an ad shown: state 4 makes isAdPlaying true and defers
	                // errors in OnError.
	                if (ad_action.intValue() == 1) {
	                    NativePlayer.this.currentState = 4;
	                    NativePlayer.this.listenerDispatcher.onAdStateChanged(NativePlayer.this, true);
	                    NativePlayer.this.startNotified = true;
	                } else {
	                    // Any other ad_action is treated as the ad finishing. onStarted is sent
	                    // and startNotified is cleared, so the next OnStart sends the start events
	                    // again.
	                    if (!NativePlayer.this.startNotified) {
	                        NativePlayer.this.listenerDispatcher.onAdStateChanged(NativePlayer.this, false);
	                    }
	                    NativePlayer.this.listenerDispatcher.onStarted(NativePlayer.this);
	                    NativePlayer.this.startNotified = false;
	                }
	            }
	            break;
	        }
	    }

	    public void OnP2PNofity(int p2pType, String ip, int port)
	    {
	    }

	    public void OnTryAndSee(int previewType, int errCode, int previewTime, String info)
	    {
	        if (LogUtils.mIsDebug) {
	            LogUtils.d(NativePlayer.this.TAG, "OnTryAndSee(" + previewType + ", " + errCode + ", "
	                    + previewTime + "," + info + ")");
	        }

	        // Types 1 and 2 set minute and episode previews and mark the video as local play,
	        // which getMovieParams turns into qy_prv and is_member.
	        if (previewType == 1) {
	            NativePlayer.this.video.getPreview().setPreviewType(PreviewInfo.PreviewType.PREVIEW_TYPE_MINUITE);
	            NativePlayer.this.video.setLocalPlay(true);
	        } else if (previewType == 2) {
	            NativePlayer.this.video.getPreview().setPreviewType(PreviewInfo.PreviewType.PREVIEW_TYPE_EPISODE);
	            NativePlayer.this.video.setLocalPlay(true);
	        } else if (previewType == 3) {

	            // Type 3 returns before the source type is updated.
	            return;
	        }
	        // The preview time is stored divided by 1000, for example 360000 becomes 360.
	        if (NativePlayer.this.video != null)
	            NativePlayer.this.video.setSourceType(previewTime / 1000);
	    }

	    public void OnReady(String info)
	    {
	    }

	    public void OnSendPingback(int data1, int data2)
	    {
	    }

	    public void OnVideoSizeChanged(int width, int height)
	    {
	    }

	    public void OnVideoRenderAreaChanged(int x, int y, int width, int height)
	    {
	        if (LogUtils.mIsDebug) {
	            LogUtils.d(NativePlayer.this.TAG, "OnVideoRenderAreaChanged(" + x + ", " + y + ", " + width
	                    + ", " + height + ")");
	        }

	        // Non-positive sizes are rejected, which also keeps the divisions below from dividing
	        // by zero.
	        if ((width <= 0) || (height <= 0)) {
	            if (LogUtils.mIsDebug) {
	                LogUtils.d(NativePlayer.this.TAG, "Invalid video size returned! width/height : " + width
	                        + "/" + height);
	            }
	            return;
	        }

	        NativePlayer.this.surfaceWidth = width;
	        NativePlayer.this.surfaceHeight = height;
	        // Fit the video aspect ratio into the screen size.
	        Rect windowSize = NativePlayer.this.profile.getScreenSize();
	        NativePlayer.this.surfaceWidth = windowSize.width();
	        NativePlayer.this.surfaceHeight = windowSize.height();
	        // Fits the video's aspect ratio inside the screen. For a 1920x1080 screen and a
	        // 1440x1080 video, 2073600 > 1555200, so width becomes 1080*1440/1080 = 1440. A
	        // 1920x800 video instead gives height 1920*800/1920 = 800.
	        if (NativePlayer.this.surfaceWidth * height > NativePlayer.this.surfaceHeight * width) {
	            NativePlayer.this.surfaceWidth = (NativePlayer.this.surfaceHeight * width / height);
	        } else {
	            NativePlayer.this.surfaceHeight = (NativePlayer.this.surfaceWidth * height / width);
	        }
	        if (NativePlayer.this.isNeedAdjustSurface()) {
	            // Posted to the main looper, where adjustSurfaceSize calls setFixedSize on the
	            // holder.
	            NativePlayer.this.mainHandler.post(new Runnable() {
	                public void run() {
	                    NativePlayer.this.adjustSurfaceSize();
	                }
	            });
	        }

	        // The listener receives the fitted surface size, not the raw video size.
	        if (NativePlayer.this.listenerDispatcher != null)
	            NativePlayer.this.listenerDispatcher.onVideoSizeChanged(NativePlayer.this.surfaceWidth,
	                    NativePlayer.this.surfaceHeight);
	    }
	};

	/**
	 * Fitted surface size from the last valid render area; it stays 0 until then, and
	 * adjustSurfaceSize ignores non-positive values.
	 */
	int surfaceWidth;
	int surfaceHeight;

	/**
	 * Null until the first core state callback, so start() does not resume before then.
	 */
	PlayerState playerState;

	boolean startNotified;
	boolean prepareNotified;
	/**
	 * Position for the pending prepare; -1 after onPrepared means none is pending.
	 */
	int mSeekInPreparing;

	/**
	 * An error held back while an ad played, reported by handleLastError at OnStart;
	 * setCheckBlocking(false) also clears it.
	 */
	NativeError lastError;

	/**
	 * Audio track to select once a bit stream switch finishes, set by switchBitStream and applied
	 * in OnBitStreamChanged.
	 */
	AudioTrackLanguage pendingAudioTrack;

	/**
	 * Main-thread handler for surface updates; release() removes all its pending callbacks.
	 */
	final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Kept so the prepare runnable can reattach the surface after a stop has detached it.
	 */
	private SurfaceHolder mSurfaceHolder;

	/**
	 * profile must be non-null here, because checkBlockingOperation is called on it.
	 */
	public NativePlayer(Context applicationContext, Listener listener, IHybridProfile profile) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(this.TAG, "NativePlayer.<init>");
		}
		this.context = applicationContext;

		Context context = this.context;
		// One-time native library setup per process, done before the first NativeMediaPlayer is
		// created.
		initializeIQiyiPlayer(context);

		this.player = new NativeMediaPlayer();
		this.listenerDispatcher.setListener(listener);
		this.profile = profile;
		if (profile.checkBlockingOperation())
			this.checkBlockThread.start();
	}

	/**
	 * Sets the native library's ad cache and config paths and optional domain once per process,
	 * creating the directories first.
	 */
	private void initializeIQiyiPlayer(Context context) {
		if (!sIQiyiPlayerInitialized) {
			if (LogUtils.mIsDebug) {
				LogUtils.d("Player/Player/NativePlayer", ">> initializeIQiyiPlayer(context=" + context + ")");
			}

			String appDataDir = null;
			// Without a context, the paths fall back to the external storage directory.
			if (context != null) {
				appDataDir = context.getApplicationInfo().dataDir;
			} else {
				appDataDir = "" + android.os.Environment.getExternalStorageDirectory();
			}

			String adCachePath = appDataDir + "/iqiyi_p2p/puma/adcache/";
			String configPath = appDataDir + "/iqiyi_p2p/puma/config/";
			checkAndMkdir(adCachePath);
			checkAndMkdir(configPath);

			PlayerInitParam piParams = new PlayerInitParam();
			piParams.module_path_json = "";
			piParams.ad_cache_path = adCachePath;
			piParams.config_path = configPath;
			piParams.platform = Platform.P_TV;

			String domainUrl = PlayerSdkUtils.resolveDomain(PlayerSdkUtils.DomainType.NATIVE_PLAYER);
			// domain_url is set only when the resolved domain is non-empty; otherwise the field
			// keeps its default.
			if (!StringUtils2.isAllEmpty(new String[] { domainUrl })) {
				if (LogUtils.mIsDebug) {
					LogUtils.d("Player/Player/NativePlayer", "initializeIQiyiPlayer: domain_url=" + domainUrl);
				}
				piParams.domain_url = domainUrl;
			}

			if (LogUtils.mIsDebug) {
				LogUtils.d("Player/Player/NativePlayer", "initializeIQiyiPlayer: config_path=" + piParams.config_path);
			}

			if (LogUtils.mIsDebug) {
				LogUtils.d("Player/Player/NativePlayer", "initializeIQiyiPlayer: ad_cache_path=" + piParams.ad_cache_path);
			}

			NativeMediaPlayer.InitializeIQiyiPlayer(piParams);

			if (LogUtils.mIsDebug) {
				LogUtils.d("Player/Player/NativePlayer", "<< initializeIQiyiPlayer");
			}
			sIQiyiPlayerInitialized = true;
		}
	}

	/**
	 * Creates the directory and any missing parents; a failed mkdirs shows up only as
	 * isExist=false in the debug log.
	 */
	private static void checkAndMkdir(String path) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/Player/NativePlayer", ">> checkAndMkdir: path=" + path);
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}

		if (LogUtils.mIsDebug)
			LogUtils.d("Player/Player/NativePlayer",
					"<< checkAndMkdir: path=" + path + ", isExist=" + file.exists());
	}

	/**
	 * Device id and cupid user id both take the profile's MD5-format MAC address; the numeric ids
	 * are fixed values passed through unchanged.
	 */
	private Environment getEnvironment() {
		Environment env = new Environment();
		env.agent_type_for_vip_verify = 28;
		env.app_version = this.profile.getClientVersion();
		env.brand = this.profile.getNativePlayerBrand();
		env.cupid_user_id = this.profile.getMd5FormatMacAddr();
		env.device_id = this.profile.getMd5FormatMacAddr();
		env.max_memory_usable_size = this.profile.getMaxMemorySizeForBuffer();
		env.model_key = this.profile.getVrsUuid();
		env.os = "android";
		env.p1_id = 312;
		env.p2_id = 3121;
		env.platform = Platform.P_TV;
		env.user_agent = Build.MODEL;
		if (LogUtils.mIsDebug) {
			LogUtils.d(this.TAG, "getEnvironment: agent_type_for_vip_verify=" + env.agent_type_for_vip_verify
					+ ", app_version=" + env.app_version + ", brand=" + env.brand);
		}
		return env;
	}

	/**
	 * Maps the video's current definition value to a native BitStream; it needs video to be
	 * non-null.
	 */
	private BitStream chooseStreamType() {
		Definition definition = this.video.getDefinition();
		// Without a selected definition the super stream is requested.
		BitStream bitStream = definition != null ? BitStream.getObjectByValue(definition.getValue())
				: BitStream.BS_Super;
		if (LogUtils.mIsDebug) {
			LogUtils.d(this.TAG, "chooseStreamType() definition=" + definition + ", return " + bitStream);
		}
		return bitStream;
	}

	/**
	 * Rebuilt on each call from the current video and profile, so a definition stored by
	 * OnPrepared affects the next init.
	 */
	private Settings getSettings() {
		Settings settings = new Settings();
		settings.adaptive_bitstream = false;
		settings.bitstream = chooseStreamType();
		settings.skip_titles = this.skipHeadAndTail;
		settings.skip_trailer = this.skipHeadAndTail;
		// 3000 is the same figure getBufferPercent divides by, so a buffer length of 3000 reads as
		// 100%.
		settings.play_buffer = 3000;
		settings.codec_type = this.profile.getDecodeType();
		if (LogUtils.mIsDebug) {
			LogUtils.d(this.TAG, "getSettings : adaptive_bitstream=" + settings.adaptive_bitstream + ", bitstream="
					+ settings.bitstream + ", skip_titles=" + settings.skip_titles + ", skip_trailer="
					+ settings.skip_trailer + ", play_buffer=" + settings.play_buffer + ", codec_type="
					+ settings.codec_type + ", audiotrack_lang=" + settings.audiotrack_lang);
		}
		return settings;
	}

	private UserInfo getUserInfo() {
		UserInfo userInfo = new UserInfo();
		// is_login and is_member both take the profile's login flag.
		userInfo.is_login = userInfo.is_member = this.profile.isLogin();
		userInfo.passport_cookie = this.profile.getCookie();
		userInfo.passport_id = this.profile.getUid();
		userInfo.mem_type = this.profile.getMemberType();
		userInfo.is_heartbeat = this.profile.shouldSendHeartBeat();
		if (LogUtils.mIsDebug) {
			LogUtils.d(this.TAG, "getUserInfo: is login=" + userInfo.is_login + ", cookie="
					+ (userInfo.passport_cookie != null ? "***" : null) + ", passport id="
					+ userInfo.passport_id + ", member type=" + userInfo.mem_type + ",userInfo.is_heartbeat="
					+ userInfo.is_heartbeat);
		}
		return userInfo;
	}

	/**
	 * Despite the name, it takes no argument and clears the listener, so later events go nowhere.
	 */
	public void setListener() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(this.TAG, "setListener(" + null + ")");
		}
		this.listenerDispatcher.setListener(null);
	}

	/**
	 * Builds the native movie parameters; the prepare runnable and setNextVideo both use it.
	 */
	private MovieInitParams getMovieParams(PlaybackInfo video, int startTime, String macAddress) {
		MovieInitParams params = new MovieInitParams();
		params.type = PlayerType.AT_IQIYI;
		params.album_id = video.getTvId();
		params.tvid = video.getVrsTvId();
		params.vid = video.getVid();
		params.channel_id = String.valueOf(video.getChannelId());
		// Negative start times become 0, so the -1 "no seek" value starts at the beginning.
		params.start_time = Math.max(startTime, 0);
		params.force_cdn = false;

		// qy_prv stays empty unless the video is local play; then it is "1" for a VIP video and
		// "0" otherwise.
		String qy_prv = "";
		if (video.isLocalPlay()) {
			if (video.isVipVideo()) {
				qy_prv = "1";
			} else {
				qy_prv = "0";
			}
		}
		String version = "1";
		params.app_define = PingbackManager.getInstance().buildAlbumUrl(video.getAlbum(), version, qy_prv);

		params.is_member = (video.isLocalPlay());

		if (LogUtils.mIsDebug) {
			LogUtils.d(this.TAG, "getMovieParams() vrsVid=" + params.vid + ", vrsTvId=" + params.tvid + ", albumId="
					+ params.album_id);
		}
		if (LogUtils.mIsDebug) {
			LogUtils.d(this.TAG, "getMovieParams() starttime=" + startTime + ", qy_prv = " + qy_prv + ", is_member = "
					+ params.is_member);
		}

		return params;
	}

	/**
	 * The name is offered before execute, so it is already in the queue when the runnable polls it
	 * at its end.
	 */
	private synchronized void executeAsync(Runnable runnable) {
		runnableNames.offer(runnable.toString() + "@" + this.TAG);
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "executeAsync(" + runnable + ") ");
		executor.execute(runnable);
	}

	public void setVideo(PlaybackInfo video) {
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "setVideo(" + video + ")");
		this.video = video;
	}

	/**
	 * The value is stored for the next init and prepare, and applied to the native player at once
	 * when it is already initialized.
	 */
	public void setSkipHeadAndTail(boolean skip) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(this.TAG, "setSkipHeadAndTail(" + skip + ")");
		}
		this.skipHeadAndTail = skip;
		synchronized (this.initLock) {
			if ((this.initialized) && (this.player != null)) {
				this.player.SetSkipTitles(skip);
				this.player.SetSkipTrailer(skip);
			}
		}
	}

	/**
	 * Each array needs at least two entries. This may block in awaitInitialized, and the rect is
	 * applied only when a window is attached.
	 */
	public void setDisplayRect(int[] posi, int[] size) {
		int left = posi[0];
		int top = posi[1];
		int width = size[0];
		int height = size[1];
		if (LogUtils.mIsDebug) {
			LogUtils.d(this.TAG, "setDisplayRect(" + left + ", " + top + ", " + width + ", " + height + ")");
		}
		if (isNeedAdjustSurface()) {
			adjustSurfaceSize();
		}
		ensurePlayer();
		awaitInitialized();
		if (this.player.GetWindow() != null) {
			this.player.SetVideoRect(left, top, width, height);
		}
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "setDisplayRect() " + this.player.GetWindow());
	}

	/**
	 * Blocks until init finishes, then attaches the holder and chooses between a fixed surface
	 * size and the layout size according to the decoder type.
	 */
	public void setDisplay(SurfaceHolder surfaceHolder) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(this.TAG, "setDisplay(" + surfaceHolder + ")");
		}
		ensurePlayer();
		awaitInitialized();

		this.mSurfaceHolder = surfaceHolder;
		setWindow(this.mSurfaceHolder);
		if (isNeedAdjustSurface()) {
			adjustSurfaceSize();
		} else if (this.mSurfaceHolder != null) {
			// Posted to the main thread, where the holder is checked again because a later
			// setDisplay(null) may have cleared it.
			this.mainHandler.post(new Runnable() {
				public void run() {
					if (NativePlayer.this.mSurfaceHolder != null) {
						NativePlayer.this.mSurfaceHolder.setSizeFromLayout();
					}
				}
			});
		}
	}

	/**
	 * Applies the fitted size only once a holder exists and a valid render area has arrived.
	 */
	void adjustSurfaceSize() {
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "adjustSurfaceSize(" + this.surfaceWidth + ", " + this.surfaceHeight
					+ ") mSurfaceHolder=" + this.mSurfaceHolder);
		if ((this.mSurfaceHolder != null) && (this.surfaceWidth > 0) && (this.surfaceHeight > 0)) {
			this.mSurfaceHolder.setFixedSize(this.surfaceWidth, this.surfaceHeight);
			if (this.listenerDispatcher != null)
				this.listenerDispatcher.onSetFixedSize(this.surfaceWidth, this.surfaceHeight);
		}
	}

	/**
	 * True for the StageFright, MediaCodec and system-player decoders, which get the fitted fixed
	 * size; other decoders size from the layout.
	 */
	boolean isNeedAdjustSurface() {
		CodecType codecType = this.profile.getDecodeType();
		boolean ret = (CodecType.ACC_By_StageFright == codecType)
				|| (CodecType.ACC_By_MediaCodec == codecType)
				|| (CodecType.SystemPlayer == codecType);
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "isNeedAdjustSurface() return " + ret);
		return ret;
	}

	private void setWindow(SurfaceHolder holder) {
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "setWindow(" + holder + ")" + " mPlayer=" + this.player + ", window="
					+ (this.player != null ? this.player.GetWindow() : null));
		// Skips the native call when the same holder is already attached.
		if ((this.player != null) && (this.player.GetWindow() != holder)) {
			this.player.SetWindow(holder);
			if (holder != null) {
				// Attaching applies the global display mode, which can throw for an unsupported
				// custom ratio.
				setDisplayMode(PlayerSdkUtils.getDisplayMode());
			}
		}
	}

	public void prepareAsync(int seekInPreparing) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(this.TAG, "prepareAsync(" + seekInPreparing + ") mCurrentState = " + this.currentState);
		}
		// Already prepared: onPrepared and onSeekEnd are reported at once with the requested
		// position, and no native seek is issued here.
		if (this.currentState == 3) {
			if (this.listenerDispatcher != null) {
				this.listenerDispatcher.onPrepared(this);
				this.listenerDispatcher.onSeekEnd(this, seekInPreparing);
			}
		} else {
			if (LogUtils.mIsDebug) {
				LogUtils.d(this.TAG, "prepareAsync(" + seekInPreparing + ") not prepared, prepare it.");
			}
			synchronized (this.initLock) {
				// initialized is read under the lock, but a queued init that has not run yet still
				// counts as not initialized, so a second one can be queued; it returns early.
				if (!this.initialized) {
					executeAsync(this.initRunnable);
				}
			}
			// Stored before the prepare runnable is queued; the runnable reads it when it runs.
			this.mSeekInPreparing = seekInPreparing;
			executeAsync(this.prepareRunnable);
		}
	}

	/**
	 * Playback states are prepared, ad, playing and completed.
	 */
	private boolean inInPlaybackState() {
		boolean ret = (this.player != null)
				&& ((this.currentState == 3) || (this.currentState == 4) || (this.currentState == 5) || (this.currentState == 7));
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "inInPlaybackState() return " + ret);
		return ret;
	}

	public void start() {
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "start()");
		ensurePlayer();

		// Prepared or completed movies are started, a paused one is resumed, and any other state
		// is ignored.
		if ((this.currentState == 3) || (this.currentState == 7))
			this.player.Start();
		else if (this.playerState == PlayerState.PS_Paused)
			this.player.Resume();
	}

	public void pause() {
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "pause()");
		// Ignored outside the playback states, for example while preparing.
		if (inInPlaybackState()) {
			this.player.Pause(false);
		}
	}

	public void stop() {
		// Clears any queued next movie first, so the stop is not followed by a prepared next
		// video.
		setNextVideo(null, 0);
		executeAsync(this.stopRunnable);
	}

	public void release() {
		setNextVideo(null, 0);
		// Drops pending surface updates so none run against a released player.
		this.mainHandler.removeCallbacksAndMessages(null);

		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "release NativePlayer: acquireLock.");
		// Throws before taking the lock, because the release runnable posts the unlock to this
		// thread's looper.
		if (Looper.myLooper() == null) {
			throw new RuntimeException("Cannot be run in thread without looper.");
		}
		MovieManager.getInstance().acquireLock();
		executeAsync(new ReleaseRunnable(Looper.myLooper()));
	}

	public void seekTo(int msSec) {
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "seekTo(" + msSec + ")");
		ensurePlayer();
		// Blocks until init finishes, then seeks; progress is reported through OnSeekSuccess.
		awaitInitialized();
		this.player.SeekTo(msSec);
	}

	public void switchBitStream(int streamId) {
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "switchBitSteam(" + streamId + ")");
		ensurePlayer();

		// Unlike the other calls, this one throws instead of waiting when init has not finished.
		synchronized (this.initLock) {
			if (!this.initialized) {
				throw new IllegalStateException("mPlayer has not been initialized.");
			}

		}

		BitStream currentBitStream = this.player.GetCurrentBitStream();
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "switchBitStream: current stream=" + currentBitStream);
		// Asking for the stream already playing does nothing and leaves the user-selected flag
		// unchanged.
		if ((currentBitStream == null) || (currentBitStream.getValue() != streamId)) {
			if (LogUtils.mIsDebug)
				LogUtils.d(this.TAG, "switchBitStream: current stream=" + currentBitStream);

			AudioTrackLanguage currentTrack = this.player == null ? null : this.player.GetCurrentAudioTrack();
			if (currentTrack != null) {
				if (LogUtils.mIsDebug)
					LogUtils.d(this.TAG, "getCurrentAudioTrack, return " + currentTrack + ", type:"
							+ currentTrack.type + ", lang:" + currentTrack.lang);
			} else if (LogUtils.mIsDebug) {
				LogUtils.d(this.TAG, "getCurrentAudioTrack, return null!");
			}

			// Dolby definitions share the bit stream of their base definition and only switch the audio track.
			if (Definition.isDolbyDefinition(streamId)) {
				if ((currentBitStream != null) && (currentBitStream.getValue() == Definition.toStreamValue(streamId))) {
					this.player.SwitchAudioStream(new AudioTrackLanguage(0,
							AudioTrackLanguageType.ATLT_Dolby.getValue()));
				} else {
					this.pendingAudioTrack = new AudioTrackLanguage(0,
							AudioTrackLanguageType.ATLT_Dolby.getValue());
					this.player.SwitchBitStream(BitStream.getObjectByValue(Definition.toStreamValue(streamId)));
				}
			} else if ((currentBitStream != null) && (currentBitStream.getValue() == streamId)) {
				this.player.SwitchAudioStream(new AudioTrackLanguage(0,
						AudioTrackLanguageType.ATLT_Default.getValue()));
			} else {
				this.pendingAudioTrack = new AudioTrackLanguage(0,
						AudioTrackLanguageType.ATLT_Default.getValue());
				this.player.SwitchBitStream(BitStream.getObjectByValue(streamId));
			}

			// Tells the native player the stream was picked by the user, after the switch request
			// has been made.
			setUserSelectedBitStreamState(true);
		}
	}

	public int getCurrentPosition() {
		// Blocks until init finishes; the result is the native current time unchanged.
		awaitInitialized();
		int ret = this.player.GetCurrentTime();
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "getCurrentPosition() return " + ret);
		return ret;
	}

	public int getDuration() {
		awaitInitialized();
		int ret = this.player.GetDuration();
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "getDuration() return " + ret);
		return ret;
	}

	public int getBufferPercent() {
		// The system-player decoder returns -1 at once, without waiting for init.
		if (this.profile.getDecodeType()==CodecType.SystemPlayer)
		{
			return -1;
		}
		awaitInitialized();
		// The buffer length is scaled against 3000 and clamped to 0..100: 1500 gives 50 and 4500
		// gives 100. Outside the playback states the result is 0.
		int ret = inInPlaybackState() ? this.player.GetBufferLength() * 100 / 3000 : 0;
		if (ret >= 0)
			ret = ret > 100 ? 100 : ret;
		else {
			ret = 0;
		}
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "getBufferPercent() return " + ret);
		return ret;
	}

	public int getCachePercent() {
		awaitInitialized();
		// (position + buffer) / duration * 100, clamped to 0..100; 30000 + 6000 over 120000 gives
		// 30. A zero duration gives infinity, which the int cast and clamp turn into 100, or NaN,
		// which becomes 0.
		int ret = inInPlaybackState() ? (int) ((float) (getCurrentPosition() + this.player.GetBufferLength())
				/ getDuration() * 100.0F) : 0;
		if (ret >= 0)
			ret = ret > 100 ? 100 : ret;
		else {
			ret = 0;
		}
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "getCachePercent() return " + ret);
		return ret;
	}

	public boolean isAdPlaying() {
		// True only in state 4, which OnAdCall sets when an ad is shown.
		boolean ret = this.currentState == 4;
		if (LogUtils.mIsDebug) {
			LogUtils.d(this.TAG, "isAdPlaying() return " + ret);
		}
		return ret;
	}

	public int getAdCountDown() {
		int ret = 0;
		if ((this.player != null) && (isAdPlaying())) {
			ret = this.player.GetAdCountDown();
		}
		if (LogUtils.mIsDebug) {
			LogUtils.d(this.TAG, "getAdCountDown() return " + ret);
		}
		// Integer division truncates, for example 15500 gives 15; 0 when no ad is playing.
		return ret / 1000;
	}

	public void setNextVideo(PlaybackInfo nextVideo, int startTime) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(this.TAG, "setNextVideo(" + nextVideo + ", " + startTime + ")");
		}
		// Returns early when both values are null or the new one equals the queued one. A null
		// after a queued video clears it, and a different video replaces it.
		if (((nextVideo != null) || (this.nextVideo == null))
				&& ((nextVideo == null) || (nextVideo.equals(this.nextVideo)))) {
			return;
		}
		this.nextVideo = nextVideo;
		if (nextVideo != null) {
			// In the idle, completed or ended state the next video becomes current and is prepared
			// at once; otherwise it is handed to the native player as its next movie.
			if ((this.currentState == 0) || (this.currentState == 7) || (this.currentState == 6)) {
				this.video = nextVideo;
				this.nextVideo = null;
				prepareAsync(startTime);
			} else {
				this.player.SetNextMovie(getMovieParams(this.nextVideo, startTime,
						this.profile.getMd5FormatMacAddr()));
			}
		}
	}

	private void ensurePlayer() {
		if (this.player == null)
			throw new IllegalStateException("mPlayer is null.");
	}

	/**
	 * A single wait, not a loop: it returns after the first notifyAll from the init or release
	 * runnable, or after an interrupt, whether or not initialized is now true.
	 */
	private void awaitInitialized() {
		synchronized (this.initLock) {
			if (!this.initialized)
				try {
					if (LogUtils.mIsDebug) {
						LogUtils.d(this.TAG, "syncGet() wait initliaze begin!");
					}
					this.initLock.wait();
					if (LogUtils.mIsDebug)
						LogUtils.d(this.TAG, "syncGet() wait initliaze end!");
				} catch (InterruptedException e) {
					if (LogUtils.mIsDebug)
						LogUtils.w(this.TAG, "syncGet() exception", e);
				}
		}
	}

	/**
	 * Turning checks on wakes a checker thread parked in wait; turning them off also drops any
	 * held error.
	 */
	public void setCheckBlocking(boolean check) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(this.TAG, "setCheckBlocking(" + check + ") mLastError=" + this.lastError);
		}
		sShouldCheckBlock = check;
		if (check)
			synchronized (this.checkBlockThread) {
				this.checkBlockThread.notify();
			}
		else
			this.lastError = null;
	}

	public void setDisplayMode(QiyiVideoPlayer.DisplayMode displayMode) {
		if (displayMode != null) {
			if (LogUtils.mIsDebug)
				LogUtils.d(this.TAG, "changeDisplayMode: mode=" + displayMode + ", customRatio="
						+ PlayerSdkUtils.getAspectRatio());
			switch (displayMode) {
			// A custom ratio maps to 16:9 or 4:3; any other ratio throws IllegalArgumentException,
			// also when reached through setWindow.
			case MODE_CUSTOM_RATIO:
				if (PlayerSdkUtils.isStandardRatio(PlayerSdkUtils.getAspectRatio()))
					this.player.SetVideoScale(VideoScale.VS_Sixteen_Nine);
				else {
					if (PlayerSdkUtils.is4to3Ratio()) {
						this.player.SetVideoScale(VideoScale.VS_Four_Three);
					} else {
						throw new IllegalArgumentException(
								"Only \"16 by 9\" and \"4 by 3\" ratios are supported by this player!");
					}
				}
				break;
			case MODE_ORIGINAL:
				this.player.SetVideoScale(VideoScale.VS_Original);
				break;
			case MODE_STRETCH_TO_FIT:
				this.player.SetVideoScale(VideoScale.VS_Overspread);
				break;
			}
		}
	}

	/**
	 * Returns the definition stored in the video, which OnPrepared updates from the native stream;
	 * video must be non-null.
	 */
	public Definition getCurrentDefinition() {
		Definition df = this.video.getDefinition();
		if (LogUtils.mIsDebug) {
			LogUtils.d(this.TAG, "getCurrentDefintion, return = " + df);
		}
		return df;
	}

	private void setUserSelectedBitStreamState(boolean hasUserSelectedBitStream) {
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "setUserSelectedBSState(hasUserSelectedBitStream=" + hasUserSelectedBitStream
					+ ")");
		// Sends "1" when the user picked the stream and "0" otherwise.
		String pumaState = NativePlayerUtils.toPumaStateJson("set_user_select_bitstream_flag",
				hasUserSelectedBitStream ? "1" : "0");

		NativeMediaPlayer.SetPumaState(pumaState);
		if (LogUtils.mIsDebug)
			LogUtils.d(this.TAG, "pumaState, userSelectBitStream=" + pumaState);
	}

	/**
	 * Reports an error when a runnable on the player executor has been running for more than five seconds.
	 */
	final class CheckBlockThread extends Thread {
		/**
		 * The owning NativePlayer, whose flags, queue and listener the loop reads.
		 */
		private NativePlayer player;

		CheckBlockThread() {
			this.player = NativePlayer.this;
		}

		public void run() {
			super.run();
			// Runs until the release runnable sets mThreadExit; the interrupt from release ends a
			// pending sleep or wait early.
			while (!this.player.mThreadExit) {
				if (LogUtils.mIsDebug)
					LogUtils.d(this.player.TAG,
							"CheckBlock: loop begin. mThreadExit=" + this.player.mThreadExit + ", should check="
									+ NativePlayer.sShouldCheckBlock);
				// While checks are off it parks until setCheckBlocking(true) notifies it or
				// release interrupts it.
				if (!NativePlayer.sShouldCheckBlock) {
					synchronized (NativePlayer.this.checkBlockThread) {
						try {
							this.player.checkBlockThread.wait();
						} catch (InterruptedException e) {
							if (LogUtils.mIsDebug) {
								LogUtils.d(this.player.TAG, "CheckBlock: wait should check interrupted", e);
							}
						}
					}
				}
				long now = SystemClock.uptimeMillis();
				String runnableName = (String) NativePlayer.runnableNames.peek();

				if (LogUtils.mIsDebug) {
					LogUtils.d(this.player.TAG, "CheckBlock: shouldCheck=" + NativePlayer.sShouldCheckBlock
							+ ", runnable name=" + runnableName + ", begin=" + NativePlayer.beginTime
							+ ", end=" + NativePlayer.endTime + ", now=" + now + ", exec time="
							+ (now - NativePlayer.beginTime));
				}
				// For example begin 10000, end 9000 and now 15500 give 5500 > 5000, so the running
				// runnable is reported. The report repeats on each 5 s pass while it stays
				// blocked.
				if ((NativePlayer.sShouldCheckBlock) && (NativePlayer.beginTime > NativePlayer.endTime)
						&& (now - NativePlayer.beginTime > 5000L)) {
					if (LogUtils.mIsDebug) {
						LogUtils.d(this.player.TAG, "CheckBlock: real block, runnable name=" + runnableName
								+ ", listener=" + this.player.listenerDispatcher);
					}

					if (this.player.listenerDispatcher != null) {
						this.player.listenerDispatcher.onError(this.player, new NativePlayerBlockError(
								this.player.player, runnableName));
					}
				}
				try {
					super.sleep(5000L);
				} catch (InterruptedException e) {
					if (LogUtils.mIsDebug)
						LogUtils.d(this.player.TAG, "CheckBlock: sleep interrupted", e);
				}
				if (LogUtils.mIsDebug) {
					LogUtils.d(this.player.TAG, "CheckBlock: loop end. mThreadExit=" + this.player.mThreadExit);
				}
			}
			if (LogUtils.mIsDebug)
				LogUtils.d(this.player.TAG, "CheckBlockThread.run() exit. mThreadExit=" + this.player.mThreadExit);
		}
	}

	/**
	 * Forwards each event to the current listener and drops it when none is set, so the callers
	 * only check the dispatcher itself for null.
	 */
	final class ListenerDispatcher implements NativePlayer.Listener {
		private NativePlayer.Listener listener = null;

		public ListenerDispatcher() {
		}

		public void setListener(NativePlayer.Listener listener) {
			this.listener = listener;
		}

		public void onInitialized(NativePlayer player) {
			if (this.listener != null)
				this.listener.onInitialized(player);
		}

		public void onPrepared(NativePlayer player) {
			if (this.listener != null)
				this.listener.onPrepared(player);
		}

		/**
		 * true maps to onAdStarted with open set to true, and false maps to onAdStopped.
		 */
		public void onAdStateChanged(NativePlayer player, boolean isAdPlaying) {
			if (isAdPlaying)
				onAdStarted(player, true);
			else
				onAdStopped(player);
		}

		public void onAdStarted(NativePlayer player, boolean open) {
			if (this.listener != null)
				this.listener.onAdStarted(player, open);
		}

		public void onAdStopped(NativePlayer player) {
			if (this.listener != null)
				this.listener.onAdStopped(player);
		}

		public void onStarted(NativePlayer player) {
			if (this.listener != null)
				this.listener.onStarted(player);
		}

		public void onPlaying(NativePlayer player) {
			if (this.listener != null)
				this.listener.onPlaying(player);
		}

		public void onPaused(NativePlayer player) {
			if (this.listener != null)
				this.listener.onPaused(player);
		}

		public void completed(NativePlayer player) {
			if (this.listener != null)
				this.listener.completed(player);
		}

		public void onStopped(NativePlayer player) {
			if (this.listener != null)
				this.listener.onStopped(player);
		}

		public void onReleased(NativePlayer player) {
			if (this.listener != null)
				this.listener.onReleased(player);
		}

		public void onSeekEnd(NativePlayer player, int position) {
			if (this.listener != null)
				this.listener.onSeekEnd(player, position);
		}

		public void onBufferStart(NativePlayer player) {
			if (this.listener != null)
				this.listener.onBufferStart(player);
		}

		public void onBufferEnd(NativePlayer player) {
			if (this.listener != null)
				this.listener.onBufferEnd(player);
		}

		/**
		 * Without a listener the error counts as not handled and false is returned.
		 */
		public boolean onError(NativePlayer player, DebugSdkError error) {
			if (this.listener != null) {
				return this.listener.onError(player, error);
			}
			return false;
		}

		public void onBitStreamChanging(NativePlayer player, int oldStream, int newStream) {
			if (this.listener != null)
				this.listener.onBitStreamChanging(player, oldStream, newStream);
		}

		public void onBitStreamChanged(NativePlayer player, int newStream) {
			if (this.listener != null)
				this.listener.onBitStreamChanged(player, newStream);
		}

		public void onSubtitleUpdate(String subtitle) {
			if (this.listener != null)
				this.listener.onSubtitleUpdate(subtitle);
		}

		public void onSetFixedSize(int width, int height) {
			if (this.listener != null)
				this.listener.onSetFixedSize(width, height);
		}

		public void onVideoSizeChanged(int width, int height) {
			if (this.listener != null)
				this.listener.onVideoSizeChanged(width, height);
		}

		public void onBitStreamInfo(List<Definition> definitions, Definition current) {
			if (this.listener != null)
				this.listener.onBitStreamInfo(definitions, current);
		}

		public void onHeaderTrailerTime(int headerTime, int trailerTime) {
			if (this.listener != null)
				this.listener.onHeaderTrailerTime(headerTime, trailerTime);
		}

		public void onPreviewInfo(PreviewInfo.PreviewType previewType, int previewTime) {
			if (this.listener != null)
				this.listener.onPreviewInfo(previewType, previewTime);
		}
	}

	/**
	 * Holds a native error reported while an ad played until handleLastError dispatches it.
	 */
	static final class NativeError {
		private PumaError error;

		public NativeError(PumaError error) {
			this.error = error;
		}

		public PumaError getError() {
			return this.error;
		}

		public String toString() {
			return "NativeError(joberror=" + this.error + ")";
		}
	}

	/**
	 * Events from NativePlayer, delivered through ListenerDispatcher on the thread that raised
	 * them.
	 */
	public static abstract interface Listener {
		public abstract void onInitialized(NativePlayer player);

		public abstract void onPrepared(NativePlayer player);

		public abstract void onAdStarted(NativePlayer player, boolean open);

		public abstract void onAdStopped(NativePlayer player);

		public abstract void onSeekEnd(NativePlayer player, int position);

		public abstract void onBitStreamChanging(NativePlayer player, int oldStream, int newStream);

		public abstract void onSubtitleUpdate(String subtitle);

		public abstract void onBitStreamInfo(List<Definition> definitions, Definition current);

		/**
		 * Both times arrive already divided by 1000 from the native video info.
		 */
		public abstract void onHeaderTrailerTime(int headerTime, int trailerTime);

		/**
		 * previewTime carries the video's source type, which OnTryAndSee sets from the preview
		 * time divided by 1000.
		 */
		public abstract void onPreviewInfo(PreviewInfo.PreviewType previewType, int previewTime);

		public abstract void onStarted(NativePlayer player);

		public abstract void onPlaying(NativePlayer player);

		public abstract void onPaused(NativePlayer player);

		public abstract void completed(NativePlayer player);

		public abstract void onStopped(NativePlayer player);

		public abstract void onReleased(NativePlayer player);

		public abstract void onBufferStart(NativePlayer player);

		public abstract void onBufferEnd(NativePlayer player);

		/**
		 * Receives native, membership and block errors alike; the native player is not stopped by
		 * the listener's return value.
		 */
		public abstract boolean onError(NativePlayer player, DebugSdkError error);

		public abstract void onBitStreamChanged(NativePlayer player, int newStream);

		public abstract void onSetFixedSize(int width, int height);

		public abstract void onVideoSizeChanged(int width, int height);
	}
}
