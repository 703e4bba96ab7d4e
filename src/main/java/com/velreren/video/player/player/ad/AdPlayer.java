/*
 * Plays a queue of ad items one after another through a single CorePlayer, moving on to the next
 * item when the current one completes, fails or times out while preparing. prepareAsync selects
 * the first item, loads it and arms the watchdog. From then on the coreListener callbacks drive
 * playback. onPrepared cancels the watchdog, and onStarted begins a 100 ms progress poll that
 * reports quartiles. onCompletion and onError add the item's duration to completedPlayTime and
 * load the next item, or end the run through stopInternal. adIndex, adQuart, inPlayState, started
 * and preparedCount are shared by these callbacks and must stay in step.
 */
package com.velreren.video.player.player.ad;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.velreren.video.player.error.DebugSdkError;
import com.velreren.video.utils.LogUtils;

/**
 * 内部实现了一个队列的播放器，播放结束自动续到队列中的下一段广告。
 */
public final class AdPlayer {

    private static final String TAG = "AdPlayer";
    
    /**
     * Last quartile already reported for the current item, with Q0 meaning none yet; stopInternal
     * uses it to send only the quartiles still owed.
     */
    enum AdQuart { Q0, Q1, Q2, Q3 };

    /**
     * One CorePlayer is reused for every item in the queue; only its data source changes between
     * items.
     */
    CorePlayer corePlayer;
    private AdInfo adList;
    /**
     * -1 means no item is selected yet; moveToNext turns it into 0 on its first call.
     */
    private int adIndex = -1;
    /**
     * Sum of getDuration() of every item that completed or failed; getAdCountDown adds the live
     * position to it.
     */
    private int completedPlayTime = 0;
    /**
     * Count of onPrepared calls since prepareAsync: 1 marks the first item, and more than 1 marks
     * a later item in the queue.
     */
    private int preparedCount;
    /**
     * Set by prepareAsync and cleared by stopInternal; it blocks a restart and makes a second stop
     * a no-op.
     */
    private boolean started;
    /**
     * True only while an item is prepared or playing; stopInternal reports catch-up quartiles only
     * when it is set.
     */
    private boolean inPlayState;
    AdObserver adCallback;
    private AndroidPlayerAdapter.AdPlayerListener playerCallback;

    private PrepareFailCallback prepareFailCallback = new PrepareFailCallback();

    private AdWatchDog watchDog = new AdWatchDog(prepareFailCallback);

    /**
     * One-shot timer built on message 100: startMonitor posts it after timeoutMillis, and
     * cancelMonitor removes every pending copy. The no-argument Handler binds to the Looper of the
     * thread that constructs AdPlayer.
     */
    static final class AdWatchDog {
        private PrepareFailCallback callback;
        private int timeoutMillis = 5000;
        
        public AdWatchDog(PrepareFailCallback callback) {
            this.callback = callback;
        }

        /**
         * Only message 100 fires the callback; any other message is only logged.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "AdWatchDog.handleMessage:" + msg);
                }
                if (msg.what == 100
                        && callback != null) {
                    callback.onTimeExpired();
                }
            }
        };

        public void startMonitor() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "AdWatchDog.startMonitor");
            }
            handler.sendEmptyMessageDelayed(100, timeoutMillis);
        }

        public void cancelMonitor() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "AdWatchDog.onTaskSucceeded");
            }
            handler.removeMessages(100);
        }
    }

    /**
     * On a prepare timeout, stops the player and routes the item through coreListener.onError with
     * a null error, so it counts as a failed item and the queue moves on.
     */
    public final class PrepareFailCallback {
        public void onTimeExpired() {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, "mPrepareFailCallback.onTimeExpired");
            }
            // Released first so the watchdog, the progress poll and the player are idle before
            // onError loads the next item.
            releaseInner();
            coreListener.onError(corePlayer, null);
        }
    }

    public AdPlayer(AdInfo adList, AdObserver callback, AndroidPlayerAdapter.AdPlayerListener listener) {
        this.adList = adList;
        this.adCallback = callback;
        this.playerCallback = listener;
        corePlayer = new CorePlayer();
        corePlayer.setListener(coreListener);
        corePlayer.setFilterInvalidPosition();
        inPlayState = false;
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "setDisplay(" + surfaceHolder + ")" + dumpState());
        }
        corePlayer.setDisplay(surfaceHolder);
    }

    public void setDisplaySize(int w, int h) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "setDisplaySize(" + w + ", " + h + ")" + dumpState());
        }
        if (corePlayer != null) {
            corePlayer.setDisplaySize(w, h);
        }
    }

    /**
     * Returns null when adIndex is -1 or past the end of the list.
     */
    final AdItem getCurrent() {
        AdItem result = null;
        if (adIndex >= 0
                && adIndex < adList.size()) {
            result = adList.getItem(adIndex);
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "getCurrent() return " + result);
        }
        return result;
    }
    
    /**
     * With 3 items, adIndex goes -1→0, 0→1, 1→2, and the next call returns false with adIndex left
     * at 2. With a null or empty list it returns false and adIndex stays -1.
     */
    private boolean moveToNext() {
        boolean result = true;
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "moveToNext() mAdIndex=" + adIndex);
        }
        if (adIndex < 0
                && adList != null
                && adList.size() > 0) {
            adIndex = 0; // try from the first part.
        } else if (adIndex >= 0
                && adIndex < adList.size() - 1) {
            adIndex++;
        } else {
            result = false;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "moveToNext() return " + result);
        }
        return result;
    }

    public void prepareAsync() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "prepareAsync()" + dumpState());
        }

        // don't allow restart.
        if (started) {
            return;
        }

        inPlayState = false;
        preparedCount = 0;

        // Reset so moveToNext selects the first item.
        adIndex = -1;
        // With an empty list nothing is loaded and started stays false.
        if (moveToNext()) {
            started = true;
            corePlayer.setDataSource(getCurrent().getUrl());
            corePlayer.prepareAsync();
            watchDog.startMonitor();
        }
    }

    /**
     * Only the first item is started from here; later items are started by onCompletion or onError
     * right after prepareAsync.
     */
    public void start() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "start()" + dumpState());
        }
        corePlayer.start();
    }

    /**
     * Resets adQuart so the next item's quartiles start from none, stops polling, disarms the
     * watchdog and stops the player. It leaves adIndex, started and completedPlayTime untouched.
     */
    private void releaseInner() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "releaseInner()" + dumpState());
        }
        adQuart = AdQuart.Q0;
        progressHandler.removeCallbacksAndMessages(null);
        watchDog.cancelMonitor();
        corePlayer.stop();
        inPlayState = false;
    }

    /**
     * 两个终止点：
     * <li>currentPlaying < totalDuration
     * <li>retAdCDT >= 0
     */
    public int getAdCountDown() {
        // Position across the whole queue. Example: total 30000, completed 15000, position 4200
        // gives 19200, and (30000-19200)/1000 returns 10 because integer division truncates. Past
        // the total it returns 0, never a negative value.
        int currentPlaying = this.completedPlayTime
                + corePlayer.getCurrentPosition();
        int retAdCDT = 0;
        if (adList.getTotalDuration() > currentPlaying) {
            retAdCDT = (adList.getTotalDuration() - currentPlaying) / 1000;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "getAdCountDown() return " + retAdCDT);
        }
        return retAdCDT;
    }

    public void stop() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "stop()" + dumpState());
        }
        stopInternal(true);
    }

    /**
     * isUserOperation is true when called from stop() and false when the queue runs out or fails
     * past its last item.
     */
    private void stopInternal(boolean isUserOperation) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "stop(" + isUserOperation + ")" + dumpState());
        }
        if (!started) {
            return;
        }
        started = false;
        
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "logAdPingbackProgress()" + dumpState());
        }
        // When stopped mid-item, each quartile after adQuart and the completion are sent, so at Q1
        // the second and third quartiles and completion follow. When the queue ends naturally,
        // inPlayState is already false and nothing extra is sent.
        if (inPlayState) {
            int adId = getCurrent().getId();
            if (adQuart == AdQuart.Q0) {
                adCallback.notifyFirstQuartile(adId);
                adCallback.notifySecondQuartile(adId);
                adCallback.notifyThirdQuartile(adId);
                adCallback.notifyAdCompleted(adId);
            } else if (adQuart == AdQuart.Q1) {
                adCallback.notifySecondQuartile(adId);
                adCallback.notifyThirdQuartile(adId);
                adCallback.notifyAdCompleted(adId);
            } else if (adQuart == AdQuart.Q2) {
                adCallback.notifyThirdQuartile(adId);
                adCallback.notifyAdCompleted(adId);
            } else if (adQuart == AdQuart.Q3) {
                adCallback.notifyAdCompleted(adId);
            }
        }
        // Sent once per started run, whether or not an item was playing.
        adCallback.notifyAdStop();

        // Must run after the catch-up block, because releaseInner resets adQuart to Q0.
        releaseInner();

        // notify adapter.
        if (!isUserOperation
                && playerCallback != null) {
            playerCallback.onAdStopped(this);
        }
    }
    
    private final CorePlayer.Listener coreListener = new CorePlayer.Listener() {
        @Override
        public void onVideoSizeChanged(CorePlayer corePlayer, int width, int height) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onVideoSizeChanged(" + corePlayer + ", " + width + ", " + height + ")" + dumpState());
            }
            if (playerCallback != null) {
                playerCallback.onVideoSizeChanged(AdPlayer.this, width, height);
            }
        }

        @Override
        public void onSurfaceSizeChanged(CorePlayer corePlayer, int w, int h) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onSetFixedSize(player:" + corePlayer + ", w/h:" + w + "/" + h + ")");
            }
            if (playerCallback != null) {
                playerCallback.onSetFixedSize(AdPlayer.this, w, h);
            }
        }
        
        // This player never seeks or pauses, so these callbacks throw instead of being handled.
        @Override
        public void onSeekStart(CorePlayer corePlayer, int positionMSec) {
            throw new UnsupportedOperationException("why onSeekStart(" + corePlayer + ", " + positionMSec + ") is called?");
        }

        @Override
        public void onSeekComplete(CorePlayer corePlayer, int positionMSec) {
            throw new UnsupportedOperationException("why onSeekEnd(" + corePlayer + ", " + positionMSec + ") is called?");
        }

        @Override
        public void onPrepared(CorePlayer corePlayer) {
            // Disarmed first so a timeout cannot fire for an item that prepared successfully.
            watchDog.cancelMonitor();

            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onPrepared(" + corePlayer + ")" + dumpState());
            }
            
            inPlayState = true;
            ++preparedCount;
            
            // prepare only one time.
            if (preparedCount == 1) {
                if (playerCallback != null) {
                    playerCallback.onPrepared(AdPlayer.this);
                }
            }
        }

        @Override
        public void onStarted(CorePlayer corePlayer) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onStarted(" + corePlayer + ")" + dumpState());
            }

            inPlayState = true;

            // The first start reports the core player as started. A later start closes the
            // buffering gap that onCompletion or onError opened with onAdBufferStart.
            if (preparedCount == 1
                    && playerCallback != null) {
                playerCallback.onCorePlayerStarted(AdPlayer.this);
            } else if (preparedCount > 1
                    && playerCallback != null) { // 队列播放点一个ad和结束上一个ad，开始下一个ad之间的过程
                playerCallback.onAdBufferEnd(AdPlayer.this);
            }

            adCallback.notifyAdStarted(getCurrent().getId());
            // Starts the quartile poll, which reschedules itself every 100 ms until releaseInner
            // removes it.
            progressHandler.sendEmptyMessage(1);
        }

        @Override
        public void onPaused(CorePlayer corePlayer) {
            throw new UnsupportedOperationException("why onPaused(" + corePlayer + ") is called?");
        }

        @Override
        public void onCompletion(CorePlayer corePlayer) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onCompletion(" + corePlayer + ")" + dumpState());
            }
            
            inPlayState = false;
            
            // get duration of current ad.
            AdItem ai = getCurrent();
            // Adds the item's declared duration, not the time actually played, so the countdown
            // lands on the item boundary.
            completedPlayTime += ai.getDuration();
            adCallback.notifyAdCompleted(ai.getId());

            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "continueNextIfNeed()" + dumpState());
            }
            // Next item: tell the adapter buffering started, reset state, load and prepare the new
            // source, arm the watchdog and start it.
            if (moveToNext()) {
                if (playerCallback != null) {
                    playerCallback.onAdBufferStart(AdPlayer.this);
                }
                releaseInner(); // release inner
                corePlayer.setDataSource(getCurrent().getUrl());
                corePlayer.prepareAsync();
                watchDog.startMonitor();
                corePlayer.start();
            } else {
                // Last item finished, so the run ends and the adapter receives onAdStopped.
                stopInternal(false);
            }
        }

        @Override
        public void onReleased(CorePlayer corePlayer) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onStopped(" + corePlayer + ")");
            }
            inPlayState = false;
        }

        @Override
        public boolean onError(CorePlayer corePlayer, DebugSdkError adError) {
            // Logged at warning level even when debug logging is off.
            LogUtils.w(TAG, "onError(" + corePlayer + ", " + adError + ")"); // here is warning.

            inPlayState = false;

            // ignore the error code.
            // continue to play the next part.

            // get duration of current ad.
            AdItem ai = getCurrent();
            completedPlayTime += ai.getDuration();
            adCallback.notifyAdError(ai.getId());

            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "continueNextIfNeed()" + dumpState());
            }
            if (moveToNext()) {
                if (playerCallback != null) {
                    playerCallback.onAdBufferStart(AdPlayer.this);
                }
                releaseInner(); // released inner
                corePlayer.setDataSource(getCurrent().getUrl());
                corePlayer.prepareAsync();
                watchDog.startMonitor();
                corePlayer.start();
            } else {
                stopInternal(false);
            }
            // Returning true reports the error as handled to the caller.
            return true;
        }

        @Override
        public void onBufferingUpdate(CorePlayer corePlayer, int percent) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onCacheUpdate(" + corePlayer + ", " + percent + ")");
            }
        }

        @Override
        public void onBufferingStart(CorePlayer corePlayer) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onBufferStart(" + corePlayer + ")");
            }
            if (playerCallback != null) {
                playerCallback.onAdBufferStart(AdPlayer.this);
            }
        }

        @Override
        public void onBufferingEnd(CorePlayer corePlayer) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onBufferEnd(" + corePlayer + ")");
            }
            if (playerCallback != null) {
                playerCallback.onAdBufferEnd(AdPlayer.this);
            }
        }
    };
    
    AdQuart adQuart = AdQuart.Q0;
    @SuppressLint("HandlerLeak")
    Handler progressHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1: {
                int duration = corePlayer.getDuration();
                int position = corePlayer.getCurrentPosition();
                int adId = getCurrent().getId();
                
                // Each quartile matches within 500 either side. Example: duration 20000 puts Q1 at
                // 5000, so positions 4501–5499 match. Several 100 ms ticks land in that window,
                // and the adQuart check keeps each quartile to one report. The else-if order
                // allows at most one report per tick.
                if (Math.abs(position - duration / 4) < 500 && adQuart != AdQuart.Q1) {
                    adQuart = AdQuart.Q1;
                    adCallback.notifyFirstQuartile(adId);
                } else if (Math.abs(position - duration / 2) < 500 && adQuart != AdQuart.Q2) {
                    adQuart = AdQuart.Q2;
                    adCallback.notifySecondQuartile(adId);
                } else if (Math.abs(position - 3 * duration / 4) < 500 && adQuart != AdQuart.Q3) {
                    adQuart = AdQuart.Q3;
                    adCallback.notifyThirdQuartile(adId);
                }
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "() mAdQuart=" + adQuart);
                }
                
                // Removing pending messages before posting keeps at most one poll queued, even if
                // onStarted posts another.
                removeMessages(1);
                sendEmptyMessageDelayed(1, 100);
            }
                break;
            }
        }
    };

    /**
     * Builds a one-line state summary used only in debug log messages.
     */
    private String dumpState() {
        String dump =  " dump(mCorePlayer=" + corePlayer
                + ", mAdList=" + adList
                + ", mAdIndex=" + adIndex
                + ", mPreparedCount=" + preparedCount
                + ", mStart=" + started
                + ", mIsInPlayState=" + inPlayState
                + ", mCompletedPlayTime=" + completedPlayTime
                + ", mListener=" + playerCallback
                + ")";
        return dump;
    }
}
