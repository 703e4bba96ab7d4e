/*
 * Serves as the shared base for a hybrid video player: it stores one listener per event kind, the
 * current and next video, display geometry and playback flags, and turns calls from subclasses
 * into listener callbacks. Subclasses run playback and call the notify methods. Each state
 * notifier updates the shared currentState code and then calls the listener, either inline on the
 * caller's thread or posted to a main-thread Handler when the player was built in async mode. The
 * state code also filters calls: repeated state reports are dropped, stop reports are ignored
 * while idle, in error or released, and a stop resets the state to idle.
 */
package com.velreren.video.player.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.velreren.video.network.NetWorkObserver;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.PreviewInfo;
import com.velreren.video.player.error.DebugSdkError;
import com.velreren.video.player.job.JobError;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.ThreadUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each listener lives in a single slot, so setting a new one replaces the old one and passing null
 * turns that event off. The state, seek, buffer, bit-stream, cache, size, subtitle, play-next and
 * preprocess notifiers share one dispatch pattern: a null listener means no work, and in async
 * mode the call is posted to the main thread.
 */
public abstract class AbstractHybridPlayer implements IHybridPlayer {

    //////////////////////////////////////////////
    /////////////////// MEMBERS //////////////////
    //////////////////////////////////////////////
    private final String mTag;
    
    /**
     * When true, callbacks are posted to the main looper; when false, they run on the thread that
     * called the notify method, before that method returns.
     */
    private final boolean mAsync;
    /**
     * Bound to the main looper in async mode and null otherwise; isAsyncPost checks both, so no
     * post is attempted without a handler.
     */
    private final Handler mHandler;
    
    /**
     * Read at notify time and again inside each posted runnable, so a listener swapped in between
     * post and run receives the callback, and one cleared in that gap is skipped.
     */
    private StateChangedListener mOnPlayerStateChangeListener;
    private SeekChangedListener mOnSeekChangeListener;
    private BufferChangedListener mOnBufferChangeListener;
    private BitStreamChangedListener mOnBitSteamChangeListener;
    private CacheUpdateListener mOnCacheChangeListener;
    private VideoSizeChangedListener mSizeChangeListener;
    private SubtitleUpdateListener mSubtitleListener;
    private PlayNextListener mPlayNextListener;
    
    private PreprocessListener mPreprocessListener;
    
    private NativePlayerInfoListener mNativePlayerInfoReadyListener;
    
    /**
     * notifySetFixedSize2 calls this directly and never through the handler, so it runs on the
     * caller's thread even in async mode.
     */
    private MoviePlayer.SurfaceSizeListener mSurfaceSizeChangedListener;
    
    // 0 error, 1 idle, 2 preparing, 3 prepared, 4 ad started, 5 ad stopped,
    // 6 started, 7 paused, 8 completed, 9 released
    protected final AtomicInteger currentState = new AtomicInteger(1);
    /**
     * Holds the video being played; notifyStateError2 compares a failing PlaybackInfo against this
     * by reference to decide whether the player enters the error state.
     */
    public final VideoHolder currentVideoHolder = new VideoHolder();
    protected final VideoHolder nextVideoHolder = new VideoHolder();
    public IHybridProfile profile;
    public AdFetcher adFetcher;
    public boolean skipAd;
    protected boolean skipHeadAndTail;
    protected PrepareSyncCallback preprocessCallback;
    /**
     * Starts at -1, and getStoppedPosition returns it unchanged, so callers get -1 until a
     * subclass assigns a position.
     */
    protected int stoppedPosition = -1;
    /**
     * Holds the getValue() of the current video's Definition, or -1 when there is no video or the
     * video has no definition. setVideo sets it, and notifyStatePrepared2 refreshes it.
     */
    protected int definitionIndex = -1;
    protected int selectedIndex = -1;
    /**
     * Set to true in notifyBitStreamChanging2 and to false in notifyBitStreamChanged2, before any
     * callback is dispatched or posted, so isSwitchingBitStream reports the switch even while the
     * posted callback is still queued.
     */
    protected boolean switchingBitStream;
    /**
     * Returned by isSurfaceDestroyed; it starts false.
     */
    protected boolean surfaceDestroyed;

    /**
     * Set by setDisplay and stored as given, including null.
     */
    public SurfaceHolder surfaceHolder;
    
    /**
     * The four display fields are written together by setDisplayRect, with left and top from the
     * position array and width and height from the size array.
     */
    protected int displayLeft;
    protected int displayTop;
    public int displayWidth;
    public int displayHeight;

    /**
     * The async choice is fixed here for the object's lifetime, because both mAsync and mHandler
     * are final.
     */
    public AbstractHybridPlayer(boolean async) {
        // The tag carries hashCode() in hex, so log lines from several players can be told apart;
        // a hash of 255 gives "AbsHybridPlayer[ff]".
        mTag = "AbsHybridPlayer[" + Integer.toHexString(hashCode()) + "]";
        mAsync = async;
        if (mAsync) {
            // Getting the main looper means every posted callback runs on the UI thread, whatever
            // thread reported the event.
            mHandler = new Handler(Looper.getMainLooper());
        } else {
            mHandler = null;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "AbsHybridPlayer(" + mAsync + ")");
        }
    }
    
    /**
     * True only when async mode was requested and a handler exists; every dispatcher uses this to
     * choose between posting and an inline call.
     */
    private boolean isAsyncPost() {
        return mAsync && mHandler != null;
    }
    
    @Override
    public void setOnStateChangedListener(StateChangedListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setOnStateChangedListener(" + listener + ")");
        }
        mOnPlayerStateChangeListener = listener;
    }

    /**
     * One shared instance is reused for each post, so no argument travels with it; it reports
     * state 2 through onPrepared2 and reads the listener when it runs.
     */
    private Runnable onPreparingRunnable = new Runnable() {
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(mTag, "onPreparingRunnable.run() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
            }
            if (mOnPlayerStateChangeListener != null) {
                mOnPlayerStateChangeListener.onPrepared2(AbstractHybridPlayer.this);
            }
        }
    };
    
    /**
     * Drops the call if the state is already 2, so repeated reports do not notify twice. Otherwise
     * the state is set before dispatch, so in synchronous mode the listener runs with the state
     * already at 2.
     */
    protected final void notifyStatePreparing2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyStatePreparing() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
        }
        
        if (currentState.get() == 2) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(mTag, "notifyStatePreparing() why notify the same state???");
            }
            return;
        }
        
        // Any state other than 2 may move to preparing here, including 9 or 0; the only guard is
        // the repeat check above.
        currentState.set(2);
        if (mOnPlayerStateChangeListener != null) {
            if (isAsyncPost()) {
                mHandler.post(onPreparingRunnable);
            } else {
                mOnPlayerStateChangeListener.onPrepared2(AbstractHybridPlayer.this);
            }
        }
    }

    /**
     * A shared runnable posted by notifyStatePrepared2; it reports state 3 to the listener through
     * onCompletion.
     */
    private Runnable onPreparedRunnable = new Runnable() {
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(mTag, "onPreparedRunnable.run() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
            }
            if (mOnPlayerStateChangeListener != null) {
                mOnPlayerStateChangeListener.onCompletion(AbstractHybridPlayer.this);
            }
        }
    };
    
    /**
     * Works like the preparing notifier, with state 3 and the onCompletion callback, and also
     * refreshes definitionIndex before the state changes.
     */
    public final void notifyStatePrepared2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyStatePrepared() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
        }
        
        if (currentState.get() == 3) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(mTag, "why notify the same state???");
            }
            return;
        }
        
        // Rereads the definition from the current video; if there is no current video,
        // definitionIndex keeps its earlier value. A video whose definition has value 4 leaves
        // definitionIndex at 4.
        if (currentVideoHolder.video != null) {
            Definition definition = currentVideoHolder.video.getDefinition();
            definitionIndex = definition == null ? -1 : definition.getValue();
        }
        
        currentState.set(3);
        if (mOnPlayerStateChangeListener != null) {
            if (isAsyncPost()) {
                mHandler.post(onPreparedRunnable);
            } else {
                mOnPlayerStateChangeListener.onCompletion(AbstractHybridPlayer.this);
            }
        }
    }
    
    /**
     * A shared runnable posted by notifyStateAdStopped2; it reports state 5 through
     * onPlaybackStart.
     */
    private Runnable onAdEndRunnable = new Runnable() {
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(mTag, "onAdEndRunnable.run() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
            }
            if (mOnPlayerStateChangeListener != null) {
                mOnPlayerStateChangeListener.onPlaybackStart(AbstractHybridPlayer.this);
            }
        }
    };
    
    /**
     * The started flag must reach the listener, so each async post creates a new runnable that
     * captures it, unlike the shared runnables used for the other states.
     */
    public final void notifyStateAdStarted2(final boolean started) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyStateAdStarted(" + started + ") mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
        }
        
        // The guard checks only the state and not the flag, so a call with true followed by a call
        // with false both land on state 4, and the second one is dropped.
        if (currentState.get() == 4) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(mTag, "why notify the same state???");
            }
            return;
        }
        
        currentState.set(4);
        if (mOnPlayerStateChangeListener != null) {
            if (isAsyncPost()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(mTag, "notifyStateAdStarted(" + started + ") run. mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
                        }
                        if (mOnPlayerStateChangeListener != null) {
                            mOnPlayerStateChangeListener.onPauseChanged(AbstractHybridPlayer.this, started);
                        }
                    }});
            } else {
                mOnPlayerStateChangeListener.onPauseChanged(AbstractHybridPlayer.this, started);
            }
        }
    }
    
    /**
     * Moves to state 5 and dispatches onAdEndRunnable or the same call inline; a repeated report
     * while in state 5 is dropped.
     */
    public final void notifyStateAdStopped2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyStateAdStopped() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
        }
        
        if (currentState.get() == 5) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(mTag, "why notify the same state???");
            }
            return;
        }
        
        currentState.set(5);
        if (mOnPlayerStateChangeListener != null) {
            if (isAsyncPost()) {
                mHandler.post(onAdEndRunnable);
            } else {
                mOnPlayerStateChangeListener.onPlaybackStart(AbstractHybridPlayer.this);
            }
        }
    }
    
    /**
     * A shared runnable posted by notifyStateStarted2; it reports state 6 through onPause.
     */
    private Runnable onStartedRunnable = new Runnable() {
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(mTag, "onStartedRunnable.run() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
            }
            if (mOnPlayerStateChangeListener != null) {
                mOnPlayerStateChangeListener.onPause(AbstractHybridPlayer.this);
            }
        }
    };
    
    /**
     * Moves to state 6 unless already there and notifies through onPause, either posted or inline.
     */
    protected final void notifyStateStarted2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyStateStarted() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
        }
        
        if (currentState.get() == 6) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(mTag, "why notify the same state???");
            }
            return;
        }
        
        currentState.set(6);
        if (mOnPlayerStateChangeListener != null) {
            if (isAsyncPost()) {
                mHandler.post(onStartedRunnable);
            } else {
                mOnPlayerStateChangeListener.onPause(AbstractHybridPlayer.this);
            }
        }
    }
    
    /**
     * A shared runnable posted by notifyStatePaused2; it reports state 7 through onResume.
     */
    private Runnable onPausedRunnable = new Runnable() {
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(mTag, "onPausedRunnable.run() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
            }
            if (mOnPlayerStateChangeListener != null) {
                mOnPlayerStateChangeListener.onResume(AbstractHybridPlayer.this);
            }
        }
    };
    
    /**
     * Moves to state 7 unless already there and notifies through onResume, either posted or
     * inline.
     */
    protected final void notifyStatePaused2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyStatePaused() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
        }
        
        if (currentState.get() == 7) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(mTag, "why notify the same state???");
            }
            return; 
        }
        
        currentState.set(7);
        if (mOnPlayerStateChangeListener != null) {
            if (isAsyncPost()) {
                mHandler.post(onPausedRunnable);
            } else {
                mOnPlayerStateChangeListener.onResume(AbstractHybridPlayer.this);
            }
        }
    }
    
    /**
     * A shared runnable posted by notifyStateCompleted2; it reports state 8 through onStop.
     */
    private Runnable onCompletedRunnable = new Runnable() {
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(mTag, "onCompletedRunnable.run() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
            }
            if (mOnPlayerStateChangeListener != null) {
                mOnPlayerStateChangeListener.onStop(AbstractHybridPlayer.this);
            }
        }
    };
    
    /**
     * Moves to state 8 unless already there and notifies through onStop, either posted or inline.
     */
    protected final void notifyStateCompleted2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyStateCompleted() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
        }
        
        if (currentState.get() == 8) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(mTag, "why notify the same state???");
            }
            return; 
        }
        
        currentState.set(8);
        if (mOnPlayerStateChangeListener != null) {
            if (isAsyncPost()) {
                mHandler.post(onCompletedRunnable);
            } else {
                mOnPlayerStateChangeListener.onStop(AbstractHybridPlayer.this);
            }
        }
    }
    
    /**
     * A shared runnable posted by notifyStateStopping2; it forwards through onRelease.
     */
    private Runnable onStoppingRunnable = new Runnable() {
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(mTag, "onStoppingRunnable.run() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
            }
            if (mOnPlayerStateChangeListener != null) {
                mOnPlayerStateChangeListener.onRelease(AbstractHybridPlayer.this);
            }
        }
    };
    
    /**
     * Unlike the other state notifiers, this one leaves currentState unchanged. It dispatches
     * onRelease unless the player is released (9), in error (0) or idle (1). There is no repeat
     * guard, so two calls while started give two callbacks.
     */
    protected final void notifyStateStopping2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyStateStopping() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
        }
        
        int state = currentState.get();
        if (state == 9 ||
                state == 0 ||
                state == 1) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(mTag, "notifyStateStopping() currentState=" + state + ", ignore notify!");
            }
            return; 
        }
        
        if (mOnPlayerStateChangeListener != null) {
            if (isAsyncPost()) {
                mHandler.post(onStoppingRunnable);
            } else {
                mOnPlayerStateChangeListener.onRelease(AbstractHybridPlayer.this);
            }
        }
    }
    
    /**
     * A shared runnable posted by notifyStateStopped2; it forwards through onSeekBegin2.
     */
    private Runnable onStoppedRunnable = new Runnable() {
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(mTag, "onStoppedRunnable.run() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
            }
            if (mOnPlayerStateChangeListener != null) {
                mOnPlayerStateChangeListener.onSeekBegin2(AbstractHybridPlayer.this);
            }
        }
    };
    
    /**
     * Uses the same 9, 0 and 1 guard as the stopping notifier, then dispatches and finally resets
     * the state to idle. The reset makes a second stop report a no-op: started (6), stop, then
     * state 1, and the next call is ignored.
     */
    public final void notifyStateStopped2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyStateStopped() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
        }

        int state = currentState.get();
        if (state == 9 ||
                state == 0 ||
                state == 1) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(mTag, "notifyStateStopped() currentState=" + state + ", ignore notify!");
            }
            return;         
        }
        
        if (mOnPlayerStateChangeListener != null) {
            if (isAsyncPost()) {
                mHandler.post(onStoppedRunnable);
            } else {
                mOnPlayerStateChangeListener.onSeekBegin2(AbstractHybridPlayer.this);
            }
        }
        // The reset comes after dispatch, so a synchronous listener still sees the earlier state,
        // while a posted runnable runs after the state is already 1.
        currentState.set(1);
    }
    
    /**
     * Records the released state and calls no listener. Idle and every active state may move to 9.
     * Calls in state 9 or 0 are ignored, so a player in error keeps code 0 here.
     */
    protected final void notifyStateReleased2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyStateReleased() mCurrentState=" + currentState);
        }
        
        int state = currentState.get();
        if (state == 9 ||
                state == 0) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(mTag, "notifyStateReleased() currentState=" + state + ", ignore notify!");
            }
            return;
        }
        
        // Once the state is 9, stopping, stopped and later release reports are ignored by their
        // guards. The other state notifiers can still move it away from 9.
        currentState.set(9);
    }
    
    /**
     * There is no repeat guard, so each error report reaches the listener, even when the state is
     * already 0.
     */
    public final boolean notifyStateError2(final PlaybackInfo playbackInfo, final DebugSdkError error) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyStateError(" + error + ") mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
        }
        
        // Compared by reference: only an error for the object held as the current video puts the
        // player into state 0. An error for any other PlaybackInfo, such as the next video, is
        // reported without changing the state.
        if (playbackInfo == currentVideoHolder.video) {
            currentState.set(0);
        }
        
        boolean ret = false;
        if (mOnPlayerStateChangeListener != null) {
            if (isAsyncPost()) {
                // In async mode the method returns true before the listener has run, and the
                // listener's own return value from the posted call is discarded.
                ret = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(mTag, "notifyStateError(" + error + ") run. mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + mOnPlayerStateChangeListener);
                        }
                        if (mOnPlayerStateChangeListener != null) {
                            mOnPlayerStateChangeListener.onErrorOccurred(AbstractHybridPlayer.this, playbackInfo, error);
                        }
                    }});
            } else {
                // Inline dispatch passes the listener's answer back to the caller. With no
                // listener set, the method returns false.
                ret = mOnPlayerStateChangeListener.onErrorOccurred(AbstractHybridPlayer.this, playbackInfo, error);
            }
        }
        
        return ret;
    }
        
    @Override
    public void setOnSeekChangedListener(SeekChangedListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setOnSeekChangedListener(" + listener + ")");
        }
        mOnSeekChangeListener = listener;
    }
    
    /**
     * Seek events neither read nor change currentState, and there is no repeat guard. The final
     * position is captured by the posted runnable, so the listener gets the value from notify
     * time, for example 30000 even if another seek follows before it runs.
     */
    protected final void notifySeekStart2(final int position) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifySeekStart(" + position + ") mCurrentState=" + currentState + ", mOnSeekChangeListener=" + mOnSeekChangeListener);
        }        
        if (mOnSeekChangeListener != null) {
            if (isAsyncPost()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(mTag, "notifySeekStart(" + position + ") run. mCurrentState=" + currentState + ", mOnSeekChangeListener=" + mOnSeekChangeListener);
                        }
                        if (mOnSeekChangeListener != null) {
                            mOnSeekChangeListener.onSeekStart2(AbstractHybridPlayer.this, position);
                        }
                    }});
            } else {
                mOnSeekChangeListener.onSeekStart2(AbstractHybridPlayer.this, position);
            }
        }
    }
    
    /**
     * Pairs with notifySeekStart2 and uses the same capture and dispatch rules, but forwards
     * through onSeekDone.
     */
    protected final void notifySeekEnd2(final int position) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifySeekEnd(" + position + ") mCurrentState=" + currentState + ", mOnSeekChangeListener=" + mOnSeekChangeListener);
        }        
        if (mOnSeekChangeListener != null) {
            if (isAsyncPost()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(mTag, "notifySeekEnd(" + position + ") run. mCurrentState=" + currentState + ", mOnSeekChangeListener=" + mOnSeekChangeListener);
                        }
                        if (mOnSeekChangeListener != null) {
                            mOnSeekChangeListener.onSeekDone(AbstractHybridPlayer.this, position);
                        }
                    }});
            } else {
                mOnSeekChangeListener.onSeekDone(AbstractHybridPlayer.this, position);
            }
        }
    }
    
    @Override
    public void setOnBufferChangedListener(BufferChangedListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setOnBufferChangedListener(" + listener + ")");
        }
        mOnBufferChangeListener = listener;
    }
    
    /**
     * A shared runnable with no arguments, reused by every async buffer-start report.
     */
    private Runnable onBufferStartRunnable = new Runnable() {
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(mTag, "onBufferStartRunnable.run() mCurrentState=" + currentState + ", mOnBufferChangeListener=" + mOnBufferChangeListener);
            }
            if (mOnBufferChangeListener != null) {
                mOnBufferChangeListener.onBufferStart2(AbstractHybridPlayer.this);
            }
        }
    };
    
    /**
     * Public, unlike the buffer-end notifier. It dispatches without any state check, so repeated
     * calls each reach the listener.
     */
    public final void notifyBufferStart2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyBufferStart() mCurrentState=" + currentState + ", mOnBufferChangeListener=" + mOnBufferChangeListener);
        }        
        if (mOnBufferChangeListener != null) {
            if (isAsyncPost()) {
                mHandler.post(onBufferStartRunnable);
            } else {
                mOnBufferChangeListener.onBufferStart2(AbstractHybridPlayer.this);
            }
        }
    }
    
    /**
     * A shared runnable with no arguments, reused by every async buffer-end report.
     */
    private Runnable onBufferEndRunnable = new Runnable() {
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(mTag, "onBufferEndRunnable.run() mCurrentState=" + currentState + ", mOnBufferChangeListener=" + mOnBufferChangeListener);
            }
            if (mOnBufferChangeListener != null) {
                mOnBufferChangeListener.onBufferEnd2(AbstractHybridPlayer.this);
            }
        }
    };
    
    /**
     * Dispatches onBufferEnd2 without any state check, either posted or inline.
     */
    protected final void notifyBufferEnd2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyBufferEnd() mCurrentState=" + currentState + ", mOnBufferChangeListener=" + mOnBufferChangeListener);
        }
        if (mOnBufferChangeListener != null) {
            if (isAsyncPost()) {
                mHandler.post(onBufferEndRunnable);
            } else {
                mOnBufferChangeListener.onBufferEnd2(AbstractHybridPlayer.this);
            }
        }
    }
    
    @Override
    public void setOnBitStreamChangedListener(BitStreamChangedListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setOnBitStreamChangedListener(" + listener + ")");
        }
        mOnBitSteamChangeListener = listener;
    }
    
    /**
     * The flag is raised first, so isSwitchingBitStream returns true right away. Both indices are
     * captured for the listener, for example a change from 2 to 5 arrives as
     * onBitStreamChanged(player, 2, 5).
     */
    protected final void notifyBitStreamChanging2(final int fromIndex, final int toIndex) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyBitStreamChanging(" + fromIndex + ", " + toIndex + ") mOnBitSteamChangeListener=" + mOnBitSteamChangeListener);
        }
        switchingBitStream = true;
        if (mOnBitSteamChangeListener != null) {
            if (isAsyncPost()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(mTag, "notifyBitStreamChanging(" + fromIndex + ", " + toIndex + ") run. mOnBitSteamChangeListener=" + mOnBitSteamChangeListener);
                        }
                        if (mOnBitSteamChangeListener != null) {
                            mOnBitSteamChangeListener.onBitStreamChanged(AbstractHybridPlayer.this, fromIndex, toIndex);
                        }
                    }});
            } else {
                mOnBitSteamChangeListener.onBitStreamChanged(AbstractHybridPlayer.this, fromIndex, toIndex);
            }
        }
    }
    
    /**
     * Lowers the switching flag before dispatch and forwards the final index through
     * onBitStreamSwitched.
     */
    protected final void notifyBitStreamChanged2(final int index) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyBitStreamChanged(" + index + ") mOnBitSteamChangeListener=" + mOnBitSteamChangeListener);
        }
        switchingBitStream = false;
        if (mOnBitSteamChangeListener != null) {
            if (isAsyncPost()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(mTag, "notifyBitStreamChanged(" + index + ") run mOnBitSteamChangeListener=" + mOnBitSteamChangeListener);
                        }
                        if (mOnBitSteamChangeListener != null) {
                            mOnBitSteamChangeListener.onBitStreamSwitched(AbstractHybridPlayer.this, index);
                        }
                    }});
            } else {
                mOnBitSteamChangeListener.onBitStreamSwitched(AbstractHybridPlayer.this, index);
            }
        }
    }
    
    @Override
    public void setOnInfoListener(NetWorkObserver listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setOnInfoListener(" + listener + ")");
        }
    }
    
    @Override
	public void setOnCacheUpdateListener(CacheUpdateListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setOnCacheUpdateListener(" + listener + ")");
        }
        mOnCacheChangeListener = listener;
    }
    
    /**
     * The percent value is passed through unchanged, with no range check.
     */
    protected final void notifyCacheUpdate2(final int percent) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyCacheUpdate(" + percent + ") mOnCacheChangeListener=" + mOnCacheChangeListener);
        }
        if (mOnCacheChangeListener != null) {
            if (isAsyncPost()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(mTag, "notifyCacheUpdate(" + percent + ") run. mOnCacheChangeListener=" + mOnCacheChangeListener);
                        }
                        if (mOnCacheChangeListener != null) {
                            mOnCacheChangeListener.onCacheUpdate2(AbstractHybridPlayer.this, percent);
                        }
                    }});
            } else {
                mOnCacheChangeListener.onCacheUpdate2(AbstractHybridPlayer.this, percent);
            }
        }
    }
    
    @Override
	public void setOnVideoSizeChangedListener(VideoSizeChangedListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setOnVideoSizeChangedListener(" + listener + ")");
        }
        mSizeChangeListener = listener;
    }
    
    /**
     * Width and height are captured as given and forwarded with no validation, so zero or negative
     * sizes reach the listener as they are.
     */
    public final void notifyVideoSizeChanged2(final int width, final int height) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyVideoSizeChanged(" + width + ", " + height + ") mSizeChangeListener=" + mSizeChangeListener);
        }
        
        if (mSizeChangeListener != null) {
            if (isAsyncPost()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(mTag, "notifyVideoSizeChanged(" + width + ", " + height + ") run. mSizeChangeListener=" + mSizeChangeListener);
                        }
                        if (mSizeChangeListener != null) {
                            mSizeChangeListener.onVideoSizeChanged2(AbstractHybridPlayer.this, width, height);
                        }
                    }});
            } else {
                mSizeChangeListener.onVideoSizeChanged2(AbstractHybridPlayer.this, width, height);
            }
        }
    }
    
    @Override
    public void setOnSubtitleUpdateListener(SubtitleUpdateListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setOnSubtitleUpdateListener(" + listener + ")");
        }
        mSubtitleListener = listener;
    }
    
    /**
     * The subtitle string is forwarded as is; a null argument reaches the listener as null.
     */
    protected final void notifySubtitleUpdate2(final String subtitle) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifySubtitleUpdate(" + subtitle + ") mSubtitleListener=" + mSubtitleListener);
        }
        if (mSubtitleListener != null) {
            if (isAsyncPost()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(mTag, "notifySubtitleUpdate(" + subtitle + ") run. mSubtitleListener=" + mSubtitleListener);
                        }
                        if (mSubtitleListener != null) {
                            mSubtitleListener.onSubtitleUpdate2(AbstractHybridPlayer.this, subtitle);
                        }
                    }});
            } else {
                mSubtitleListener.onSubtitleUpdate2(AbstractHybridPlayer.this, subtitle);
            }
        }
    }
    
    @Override
    public void setOnPlayNextListener(PlayNextListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setOnPlayNextListener(" + listener + ")");
        }
        mPlayNextListener = listener;
    }
    
    /**
     * Forwards the PlaybackInfo it receives. It does not touch nextVideoHolder or the current
     * video.
     */
    protected final void notifyPlayNext2(final PlaybackInfo playbackInfo) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyPlayNext(" + playbackInfo + ") mPlayNextListener=" + mPlayNextListener);
        }
        if (mPlayNextListener != null) {
            if (isAsyncPost()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(mTag, "notifyPlayNext(" + playbackInfo + ") run. mPlayNextListener=" + mPlayNextListener);
                        }
                        if (mPlayNextListener != null) {
                            mPlayNextListener.onPlayNext2(AbstractHybridPlayer.this, playbackInfo);
                        }
                    }});
            } else {
                mPlayNextListener.onPlayNext2(AbstractHybridPlayer.this, playbackInfo);
            }
        }
    }
    
    @Override
    public void setOnPreprocessListener(PreprocessListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setOnPreprocessListener(" + listener + ")");
        }
        mPreprocessListener = listener;
    }
    
    /**
     * Reports the start of preprocessing for the given video; currentState is neither read nor
     * changed.
     */
    protected final void notifyPreprocessBegin2(final PlaybackInfo playbackInfo) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyPreprocessBegin(" + playbackInfo + "): listener=" + mPreprocessListener);
        }
        if (mPreprocessListener != null) {
            if (isAsyncPost()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(mTag, "notifyPreprocessBegin.run. listener=" + mPreprocessListener);
                        }
                        if (mPreprocessListener != null) {
                            mPreprocessListener.onPreprocess(AbstractHybridPlayer.this, playbackInfo);
                        }
                    }});
            } else {
                mPreprocessListener.onPreprocess(AbstractHybridPlayer.this, playbackInfo);
            }
        }
    }
    
    /**
     * Forwards both the info and the error to onPreprocessFailed; the error is passed on without a
     * null check.
     */
    protected final void notifyPreprocessEnd2(final PlaybackInfo playbackInfo, final JobError error) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyPreprocessEnd(" + playbackInfo + ", " + error + "): listener=" + mPreprocessListener);
        }
        if (mPreprocessListener != null) {
            if (isAsyncPost()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(mTag, "notifyPreprocessEnd.run. listener=" + mPreprocessListener);
                        }
                        if (mPreprocessListener != null) {
                            mPreprocessListener.onPreprocessFailed(AbstractHybridPlayer.this, playbackInfo, error);
                        }
                    }});
            } else {
                mPreprocessListener.onPreprocessFailed(AbstractHybridPlayer.this, playbackInfo, error);
            }
        }
    }
    
    /**
     * Captures the preview arguments so a posted call delivers the values from notify time, while
     * the listener is looked up only when it runs.
     */
    final class PreviewInfoRunnable implements Runnable {
        
        @SuppressWarnings("unused")
		private PreviewInfo.PreviewType previewInfo;
        @SuppressWarnings("unused")
		private int previewIndex;
        
        public PreviewInfoRunnable(PreviewInfo.PreviewType previewInfo, int previewIndex) {
            this.previewInfo = previewInfo;
            this.previewIndex = previewIndex;
        }
        
        @Override
        public final void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(mTag, "NotifyPreviewInfoRunnable.run() mCurrentState=" + currentState + ", mNativePlayerInfoReadyListener=" + mNativePlayerInfoReadyListener);
            }
            if (mNativePlayerInfoReadyListener != null) {
                mNativePlayerInfoReadyListener.onPlayerInfo(previewInfo, previewIndex);
            }
        }
        
    }
    
    /**
     * Calls the surface-size listener inline even in async mode, so it executes on whatever thread
     * called it.
     */
    public final void notifySetFixedSize2(int w, int h) {
    	if(LogUtils.mIsDebug) {
    		LogUtils.d(mTag, "notifySetFixedSize(" + w + "/" + h + ")");
    	}
    	if(mSurfaceSizeChangedListener != null) {
    		mSurfaceSizeChangedListener.setFixedSize(w, h);
    	}
    }
    
    /**
     * Unlike the other dispatchers, this runs inline when already on the main thread and posts
     * only from other threads in async mode. A report made on the main thread therefore reaches
     * the listener before this method returns.
     */
    protected final void notifyPreviewInfoReady2(PreviewInfo.PreviewType previewInfo, int previewIndex) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyPreviewInfoReady(" + previewInfo + "/" + previewIndex + ")");
        }
        Runnable notifyRunnable = new PreviewInfoRunnable(previewInfo, previewIndex);
        if (ThreadUtils.isMainThread() || !isAsyncPost()) {
            notifyRunnable.run();
        } else {
            mHandler.post(notifyRunnable);
        }
    }
    
    /**
     * Holds the definition list and the chosen definition for onDefinitionsReady; it keeps the
     * list reference as passed.
     */
    final class BitStreamInfoRunnable implements Runnable {
        
        @SuppressWarnings("unused")
		private List<Definition> definitionList;
        @SuppressWarnings("unused")
		private Definition definition;
        
        public BitStreamInfoRunnable(List<Definition> definitionList, Definition definition) {
            this.definitionList = definitionList;
            this.definition = definition;
        }
        
        @Override
        public final void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(mTag, "NotifyBitStreamInfoRunnable.run() mCurrentState=" + currentState + ", mNativePlayerInfoReadyListener=" + mNativePlayerInfoReadyListener);
            }
            if (mNativePlayerInfoReadyListener != null) {
                mNativePlayerInfoReadyListener.onDefinitionsReady(definitionList, definition);
            }
        }
        
    }
    
    /**
     * Runs inline on the main thread or in sync mode and posts otherwise, like
     * notifyPreviewInfoReady2. It leaves definitionIndex unchanged.
     */
    protected final void notifyBitStreamInfo2(List<Definition> definitionList, Definition definition) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyBitStreamInfo(definitionList=" + definitionList + ", definition=" + definition + ")");
        }
        Runnable notifyRunnable = new BitStreamInfoRunnable(definitionList, definition);
        if (ThreadUtils.isMainThread() || !isAsyncPost()) {
            notifyRunnable.run();
        } else {
            mHandler.post(notifyRunnable);
        }
    }
    
    /**
     * Carries the two positions for onResolutionReady, captured when the runnable is built.
     */
    final class HeaderTailerInfoRunnable implements Runnable {
        
        @SuppressWarnings("unused")
		private int headerPosition;
        @SuppressWarnings("unused")
		private int tailerPosition;
        
        public HeaderTailerInfoRunnable(int headerPosition, int tailerPosition) {
            this.headerPosition = headerPosition;
            this.tailerPosition = tailerPosition;
        }
        
        @Override
        public final void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(mTag, "NotifyHeaderTailerInfoRunnable.run() mCurrentState=" + currentState + ", mNativePlayerInfoReadyListener=" + mNativePlayerInfoReadyListener);
            }
            if (mNativePlayerInfoReadyListener != null) {
                mNativePlayerInfoReadyListener.onResolutionReady(headerPosition, tailerPosition);
            }
        }
        
    }
    
    /**
     * Dispatches inline on the main thread or in sync mode and posts otherwise; the two positions
     * are forwarded with no check on their order or range.
     */
    protected final void notifyHeaderTailerInfoReady2(int headerPosition, int tailerPosition) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "notifyHeaderTailerInfoReady(" + headerPosition + "/" + tailerPosition + ")");
        }
        Runnable notifyRunnable = new HeaderTailerInfoRunnable(headerPosition, tailerPosition);
        if (ThreadUtils.isMainThread() || !isAsyncPost()) {
            notifyRunnable.run();
        } else {
            mHandler.post(notifyRunnable);
        }
    }
    
    /**
     * This one listener receives the preview, definition and header/tailer reports.
     */
    @Override
    public void setOnNativePlayerInfoReadyListener(NativePlayerInfoListener listener) {
        if(LogUtils.mIsDebug) {
            LogUtils.d(mTag, "OnNativePlayerInfoReadyListener(" + listener + ")");
        }
        this.mNativePlayerInfoReadyListener = listener;
    }
    
    @Override
    public void setAdFetcher(AdFetcher fetcher) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setAdFetcher(" + fetcher + ")");
        }
        adFetcher = fetcher;
    }
    
    @Override
    public void setProfile(IHybridProfile profile) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setProfile(" + profile + ")");
        }
        this.profile = profile;
    }
    
    /**
     * Stored for subclasses to read; this class does not act on it.
     */
    @Override
    public void setSkipAd(boolean isSkip) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setSkipAd(" + isSkip + ")");
        }
        skipAd = isSkip;
    }
    
    /**
     * Stored for subclasses to read; this class does not act on it.
     */
    @Override
    public void setSkipHeadAndTail(boolean isSkip) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setSkipHeadAndTail(" + isSkip + ")");
        }
        skipHeadAndTail = isSkip;
    }
    
    /**
     * Stored in the protected field for subclasses; this class does not call it.
     */
    @Override
    public void setPreprocessCallback(PrepareSyncCallback callback) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setPreprocessCallback(" + callback + ")");
        }
        preprocessCallback = callback;
    }

    /**
     * Does nothing in this class; a subclass must override it for display modes to have any
     * effect.
     */
    @Override
	public void changeDisplayMode(QiyiVideoPlayer.DisplayMode displayMode) {}

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setDisplay(" + holder + ")");
        }
        surfaceHolder = holder;
    }
    
    /**
     * Both arrays need at least two elements: a null array or a shorter one throws before any
     * field is written past that point. Position {10, 20} with size {1280, 720} gives left 10, top
     * 20, width 1280 and height 720.
     */
    @Override
    public void setDisplayRect(int[] position, int[] size) {
        
        displayLeft = position[0];
        displayTop = position[1];
        displayWidth = size[0];
        displayHeight = size[1];
        
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setDisplayRect(" + displayLeft + ", " + displayTop + ", " + displayWidth + ", " + displayHeight + ")");
        }
    }

    /**
     * Replaces the current video and recomputes definitionIndex: null video gives -1, a video
     * without a definition gives -1, otherwise the definition's value.
     */
    @Override
    public void setVideo(PlaybackInfo playbackInfo) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setVideo(" + playbackInfo + ")");
        }
        currentVideoHolder.video = playbackInfo;
        if (playbackInfo != null) {
            Definition definition = playbackInfo.getDefinition();
            definitionIndex = definition == null ? -1 : definition.getValue();
        } else {
            definitionIndex = -1;
        }
    }

    /**
     * Only stores the reference; definitionIndex and the state are untouched.
     */
    @Override
    public void setNextVideo(PlaybackInfo playbackInfo) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "setNextVideo(" + playbackInfo + ")");
        }
        nextVideoHolder.video = playbackInfo;
    }

    @Override
    public PlaybackInfo getVideo() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "getVideo() return " + currentVideoHolder);
        }
        return currentVideoHolder.video;
    }

    @Override
    public PlaybackInfo getNextVideo() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "getNextVideo() return " + nextVideoHolder);
        }
        return nextVideoHolder.video;
    }

    /**
     * Returns -1 until a subclass records a stop position.
     */
    @Override
    public int getStoppedPosition() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "getStoppedPosition() return " + stoppedPosition);
        }
        return stoppedPosition;
    }

    @Override
    public boolean isSwitchingBitStream() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "isSwitchingBitStream() return " + switchingBitStream);
        }
        return switchingBitStream;
    }

    @Override
    public boolean isSurfaceDestroyed() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(mTag, "isSurfaceDestroyed() return " + surfaceDestroyed);
        }
        return surfaceDestroyed;
    }

    /**
     * Pairs a PlaybackInfo with a from/to index pair. Both indices start at -1 and can change only
     * through clear or copyFrom in the code here.
     */
    public static final class VideoHolder {
        private int fromIndex = -1;
        private int toIndex = -1;
        public PlaybackInfo video;
        
        public VideoHolder() {}
        
        /**
         * Copies the fields of another holder; a null argument throws inside copyFrom.
         */
        public VideoHolder(VideoHolder other) {
            copyFrom(other);
        }
        
        /**
         * Resets the holder to its freshly built values: no video and both indices at -1.
         */
        public final void clear() {
            video = null;
            fromIndex = -1;
            toIndex = -1;
        }
        
        /**
         * Copies the video reference and both indices, so the two holders then point at the same
         * PlaybackInfo object.
         */
        public final void copyFrom(VideoHolder other) {
            this.video = other.video;
            this.fromIndex = other.fromIndex;
            this.toIndex = other.toIndex;
        }
        
        /**
         * Includes the identity-style hex hash, so log lines for the current and next holders can
         * be told apart.
         */
        @Override
        public final String toString() {
            return "VideoHolder@" + Integer.toHexString(hashCode()) + "{"
                    + "video=" + video
                    + ", from=" + fromIndex
                    + ", to=" + toIndex
                    + "}";
        }
    }
    
    /**
     * Stored without logging, unlike the other listener setters; notifySetFixedSize2 reads it.
     */
    @Override
    public void setOnSurfaceSizeChangedListener(MoviePlayer.SurfaceSizeListener listener) {
    	this.mSurfaceSizeChangedListener = listener;
    }
}
