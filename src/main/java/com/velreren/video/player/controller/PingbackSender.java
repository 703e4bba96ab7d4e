/*
 * Turns player, data-source and view callbacks into reports sent through the Pingback singleton:
 * init time, ad timing, movie start, periodic and final watched time, seeks, buffering hiccups,
 * errors, authorization results and definition switches. One shared instance from getInstance
 * holds all state, and its uptime stamps chain so each report measures from the previous phase:
 * mStartTime to mInitEndTime to mAdStartTime to mAdEndTime. Watched time is position-based:
 * mLastPlaybackTime is the position at the last report, and mSeekTime sums seek jumps so skipped
 * distance is subtracted. Handler message 1 drives periodic reports; onPause starts it on the
 * first call of a playback and resetPlaybackTiming cancels it.
 */
package com.velreren.video.player.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiException;
import com.velreren.video.player.d.PlayerState2;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.DataSource;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.pingback.Pingback;
import com.velreren.video.player.error.DebugSdkError;
import com.velreren.video.player.job.JobError;
import com.velreren.video.player.player.IHybridPlayer;
import com.velreren.video.player.project.ui.OnViewEventListener;
import com.velreren.video.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * One object is registered on every listener interface so that all callbacks read and update the
 * same timing fields below.
 */
public final class PingbackSender implements
        IHybridPlayer.BufferChangedListener,
        IHybridPlayer.StateChangedListener,
        DataSource.DataListener,
        IHybridPlayer.PreprocessListener,
        IHybridPlayer.BitStreamChangedListener,
        IHybridPlayer.PlayNextListener,
        IHybridPlayer.SeekChangedListener,
        OnViewEventListener {
    private static final String TAG = "PlayerSdk/Pingback/PingbackSender";

    /**
     * Holds the last lifecycle event: onPrepared2 ignores a second prepare of an equal video
     * unless the event is REPLAY, and onRelease takes its quit path for the CHANGE_EPISODE,
     * CHANGE_VIDEO, NEW_INTENT and STOP values.
     */
    enum PlaybackEvent {
        PLAYBACK_EVENT_REPLAY,
        PLAYBACK_EVENT_CHANGE_VIDEO,
        PLAYBACK_EVENT_CHANGE_EPISODE,
        PLAYBACK_EVENT_NEW,
        PLAYBACK_EVENT_NEW_INTENT,
        PLAYBACK_EVENT_PLAY_NEXT,
        PLAYBACK_EVENT_STOP,
        PLAYBACK_EVENT_NONE
    }

    /**
     * Created lazily in getInstance under the class lock and never cleared in this class.
     */
    private static PingbackSender sInstance;

    /**
     * Delays in ms between periodic watched-time reports. The index advances after each send and
     * sticks at the last entry, so reports come after 15 s, then 60 s, then every 120 s of
     * playback. The last entry also caps the time reported by onResume, onStop and onRelease.
     */
    private static final int[] PING_INTERVALS = {15000, 60000, 120000};

    /**
     * Uptime base for the init time that onPrepared2 reports; set by initialize and again by
     * onPlayNext2.
     */
    private long mStartTime;
    /**
     * Uptime when onPrepared2 reported init; onPauseChanged measures the ad start delay from it.
     */
    private long mInitEndTime;
    /**
     * Uptime at onBufferStart2; onBufferEnd2 replaces it with the buffer duration.
     */
    private long mBufferStartTime;
    private long mAdStartTime;
    /**
     * Set in onPlaybackStart; onPause reports the movie start delay from this stamp.
     */
    private long mAdEndTime;
    /**
     * Uptime of the last onSeekDone; onBufferEnd2 uses it to skip buffering that follows a seek.
     */
    private long mSeekEndTime;

    /**
     * Index into PING_INTERVALS, reset to 0 by resetPlaybackTiming.
     */
    private int mIntervalIndex;
    /**
     * Player position in ms at the last watched-time report; each report counts from here.
     */
    private int mLastPlaybackTime;
    /**
     * Signed sum of seek jumps in ms since the last report: a seek from 10000 to 70000 adds 60000,
     * so those 60 s are not counted as watched, and a backward seek subtracts.
     */
    private int mSeekTime;
    private int mSeekStartPos;
    private int mSeekEndPos;
    /**
     * Progress stored by onItemFocus, read as the start of a user seek in onItemBlur.
     */
    private int mSeekBeginProgress;

    /**
     * Makes onPause send movieStart and start the timer once per playback; onStop and onRelease
     * clear it.
     */
    private boolean mPlaybackStarted;
    /**
     * True from onBitStreamChanged until onBitStreamSwitched; while set, ad, prepare and non-quit
     * release reports are skipped.
     */
    private boolean mDefinitionSwitching;

    /**
     * Set by initialize and only written to the debug log.
     */
    private String mInitialSource;
    /**
     * Replaced in onPrepared2 from the player; most callbacks return early while it is null.
     */
    private PlaybackInfo mCurrentVideo;
    /**
     * Set in onPrepared2 and cleared only on the quit path of onRelease.
     */
    private IHybridPlayer mPlayer;
    private PlaybackEvent mPlaybackEvent = PlaybackEvent.PLAYBACK_EVENT_NEW;

    /**
     * The no-argument Handler binds to the looper of the thread that first builds the singleton,
     * so periodic checks run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only one handled; it is the periodic watched-time check.
            if (msg.what == 1) {
                // Periodically report the playback time elapsed since the last report, excluding seeks
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, ">> checkPlaybackTime: mLastPlaybackTime=" + mLastPlaybackTime + ", mSeekTime=" + mSeekTime);
                }

                if (mPlayer == null) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.w(TAG, "checkPlaybackTime: mPlayer is null");
                    }
                    return;
                }

                if (mCurrentVideo == null) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.w(TAG, "checkPlaybackTime: current video is null");
                    }
                    return;
                }

                int currentPosition = mPlayer.getCurrentPosition();
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "checkPlaybackTime: currentPos=" + currentPosition);
                }
                // Watched time since the last report, with seek jumps removed. Example: last
                // report at 30000, mSeekTime 0, position 47000 gives 17000.
                int playbackTime = currentPosition - mLastPlaybackTime - mSeekTime;
                int interval = getPlaybackInterval();

                // Drops any other pending check so only one timer runs after this one reschedules.
                mHandler.removeMessages(1);

                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "checkPlaybackTime: actual playback time="
                        + playbackTime + ", interval=" + interval);
                }

                // With 17000 played and a 15000 interval, 15 s is sent; the extra 2000 is not
                // carried over because the base moves to the current position.
                if (playbackTime >= interval) {
                    int time = Math.min(interval, playbackTime);
                    Pingback.getInstance().playbackTiming2(mCurrentVideo.getAlbum(), time / 1000);

                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "checkPlaybackTime: SEND: " + time + "ms");
                    }

                    mSeekTime = 0;
                    mLastPlaybackTime = currentPosition;

                    // Moves to the next, longer interval, so the following check waits 60000 after
                    // the first send.
                    mIntervalIndex++;
                    mHandler.sendEmptyMessageDelayed(1, getPlaybackInterval());
                } else {
                    // Waits only for the rest of the interval: with 60000 due and 20000 played,
                    // the next check is in 40000. A zero or negative playback time waits the full
                    // interval.
                    if (playbackTime > 0) {
                        interval -= playbackTime;
                    }

                    mHandler.sendEmptyMessageDelayed(1, interval);

                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "checkPlaybackTime: WAIT: " + interval + "ms");
                    }
                }
            }
        }
    };

    private PingbackSender() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "<init>");
        }
    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public synchronized static PingbackSender getInstance() {
        if (sInstance == null) {
            sInstance = new PingbackSender();
        }
        return sInstance;
    }

    /**
     * The uptime stored here is the base for the init time reported in onPrepared2; the three
     * strings and the context are passed on to Pingback.initialize2.
     */
    public void initialize(Context context, String s1, String s2, String seId) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "initialize: s1=" + s1 + ", s2=" + s2 + ", seId=" + seId + ", context=" + context);
        }

        // Only the local reference is made; nothing in this class keeps it.
        WeakReference<Context> mContextRef = new WeakReference<Context>(context);
        mInitialSource = s2;

        mDefinitionSwitching = false;
        mStartTime = SystemClock.uptimeMillis();

        Pingback.getInstance().initialize2(context, s1, s2, seId);
    }

    /**
     * Nothing is reported for definition, definition list, playback info or head/tail data; these
     * callbacks are empty.
     */
    @Override
    public void onDefinition(Definition definiton) {

    }

    @Override
    public void onDefinitionList(List<Definition> definitions) {

    }

    @Override
    public void onPlaybackInfo(final PlaybackInfo video) {

    }

    @Override
    public void onHeadTail(int head, int tail) {

    }

    /**
     * Records the ad start and reports how long after prepare it came. Example: mInitEndTime 1000
     * and now 1800 report 800. Skipped while a definition switch is in progress or without a
     * current video.
     */
    @Override
    public void onPauseChanged(IHybridPlayer player, boolean isPause) {
        if (mDefinitionSwitching) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, ">> onAdStart: definition switching, ignore");
            }
            return;
        }

        if (mCurrentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onAdStart: current video is null!");
            }
            return;
        }

        long now = SystemClock.uptimeMillis();
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onAdStart: now=" + now + ", initEndTime=" + mInitEndTime);
        }

        mAdStartTime = now;

        Pingback.getInstance().adStart2(mCurrentVideo.getAlbum(), now - mInitEndTime);
    }

    /**
     * Records the ad end and reports ad loading time; a span of 1000 ms or less is sent as 0, so
     * 800 becomes 0 while 2500 stays 2500. mAdEndTime set here is the base for the movie start
     * delay in onPause.
     */
    @Override
    public void onPlaybackStart(IHybridPlayer player) {
        if (mDefinitionSwitching) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, ">> onAdEnd: definition switching, ignore");
            }
            return;
        }

        if (mCurrentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onAdEnd: current video is null!");
            }
            return;
        }

        long now = SystemClock.uptimeMillis();
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onAdEnd: now=" + now + ", adStartTime=" + mAdStartTime);
        }

        mAdEndTime = now;
        long adLoading = mAdEndTime - mAdStartTime;
        if (adLoading <= 1000) {
            adLoading = 0;
        }

        Pingback.getInstance().adEnd2(mCurrentVideo.getAlbum(), adLoading);
    }

    @Override
    public void onPrepared2(IHybridPlayer player) {
        // The player is kept even when this call returns early below, so later callbacks can read
        // positions from it.
        mPlayer = player;

        PlaybackInfo oldVideo = mCurrentVideo;
        mCurrentVideo = player.getVideo();
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onPreparing: current video=" + mCurrentVideo + ", playback event=" + mPlaybackEvent);
        }

        if (mCurrentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, "onPreparing: current video is null!");
            }
            return;
        }

        boolean isSameVideo = mCurrentVideo != null && mCurrentVideo.equals(oldVideo);
        // Both operands are booleans, and != binds tighter than &, so this is a logical AND of
        // same video and event not REPLAY.
        boolean isInvalidReplay = isSameVideo & mPlaybackEvent != PlaybackEvent.PLAYBACK_EVENT_REPLAY;

        if (isInvalidReplay) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, "onPreparing: duplicate preparing, ignored");
            }
            return;
        }

        if (mDefinitionSwitching) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onPreparing: definition switching, ignore");
            }
            return;
        }

        // Init time runs from initialize or onPlayNext2 to now; it becomes the base for the ad
        // start delay.
        mInitEndTime = SystemClock.uptimeMillis();
        long initTime = mInitEndTime - mStartTime;

        String s2 = null;
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onPreparing: current playback event=" + mPlaybackEvent
                + ", timeSpan=" + initTime + ", initial s2=" + mInitialSource
                + ", new s2=" + s2 + ", sourceType=" + "");
        }

        Definition definition = mCurrentVideo.getDefinition();
        // -1 is sent when the video has no definition.
        int dfVal = (definition == null) ? -1 : definition.getValue();
        Pingback.getInstance().playerInitialize2(mCurrentVideo.getAlbum(), initTime, dfVal);

        // Clearing the event makes a later prepare of an equal video count as a duplicate unless a
        // REPLAY event is set first.
        mPlaybackEvent = PlaybackEvent.PLAYBACK_EVENT_NONE;
    }

    @Override
    public void onCompletion(IHybridPlayer player) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onPrepared(player:" + player + ")");
        }
    }

    /**
     * Acts only on the first call of a playback: reports movie start with the delay since
     * mAdEndTime and a first-cache value of 0, then starts periodic reporting.
     */
    @Override
    public void onPause(IHybridPlayer player) {
        if (mPlayer == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onStarted: mPlayer is null");
            }
            return;
        }
        if (mCurrentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onStarted: current video is null!");
            }
            return;
        }

        long now = SystemClock.uptimeMillis();
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onStarted: currentPos=" + mPlayer.getCurrentPosition()
                + ", now=" + now + ", adEndTime=" + mAdEndTime
                + ", has started=" + mPlaybackStarted);
        }
        if (!mPlaybackStarted) {
            mPlaybackStarted = true;
            int firstCache = 0;
            Pingback.getInstance().movieStart2(mCurrentVideo.getAlbum(), now - mAdEndTime, firstCache + "");

            // Reset runs before the base is set because it zeroes mLastPlaybackTime and cancels
            // any pending check.
            resetPlaybackTiming();

            // First periodic check after PING_INTERVALS[0], 15000 ms, since the index was just
            // reset.
            mHandler.sendEmptyMessageDelayed(1, getPlaybackInterval());

            int curPos = mPlayer.getCurrentPosition();
            // Negative positions are treated as 0 so the first report does not count time before
            // the start.
            mLastPlaybackTime = Math.max(0, curPos);
        }
    }

    /**
     * Reports watched time since the last report, clamped to 0..120000. Example: position 95000,
     * base 30000, mSeekTime 20000 gives 45000, sent as 45. The pending periodic check is left
     * running and measures from the new base.
     */
    @Override
    public void onResume(IHybridPlayer player) {
        if (mPlayer == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onPaused: mPlayer is null");
            }
            return;
        }

        if (mCurrentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onPaused: current video is null!");
            }
            return;
        }

        int curPos = mPlayer.getCurrentPosition();
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onPaused: curPos=" + curPos + ", mLastPlaybackTime=" + mLastPlaybackTime + ", mSeekTime=" + mSeekTime);
        }
        int playbackTimeSp = curPos - mLastPlaybackTime - mSeekTime;
        int playbackTime = Math.max(0, Math.min(PING_INTERVALS[PING_INTERVALS.length - 1], playbackTimeSp));

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onPaused: playback timing=" + playbackTime + "ms");
        }

        Pingback.getInstance().playbackTiming2(mCurrentVideo.getAlbum(), playbackTime / 1000);

        // Rebasing here keeps the next report from counting this span again.
        mSeekTime = 0;
        mLastPlaybackTime = curPos;
    }

    /**
     * Sends the final watched time and the finish report, then stops periodic reporting and clears
     * mPlaybackStarted so the next onPause starts a new playback.
     */
    @Override
    public void onStop(IHybridPlayer player) {
        if (mPlayer == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onCompleted: mPlayer is null");
            }
            return;
        }
        if (mCurrentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onCompleted: current video is null!");
            }
            return;
        }

        int curPos = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        int stoppedPos = mPlayer.getStoppedPosition();
        int videoEndTime = mCurrentVideo.getBitrate();
        // A stopped position of 0 or less falls back to the value read from getBitrate; a positive
        // stopped position is used as is.
        int endPos = stoppedPos <= 0 ? videoEndTime : stoppedPos;
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onCompleted: curPos=" + curPos + ", duration=" + duration
                + ", stoppedPosition=" + stoppedPos + ", mLastPlaybackTime=" + mLastPlaybackTime
                + ", mSeekTime=" + mSeekTime + ", video end time=" + videoEndTime);
        }
        int playbackTimeSp = endPos - mLastPlaybackTime - mSeekTime;
        // Clamped to 0..120000, then sent in whole seconds, so 45999 ms is reported as 45.
        int playbackTime = Math.max(0, Math.min(playbackTimeSp, PING_INTERVALS[PING_INTERVALS.length - 1]));

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onCompleted: playback timing=" + playbackTime + "ms");
        }

        mLastPlaybackTime = curPos;

        Pingback.getInstance().playbackTiming2(mCurrentVideo.getAlbum(), playbackTime / 1000);
        Pingback.getInstance().playbackFinish2(mCurrentVideo.getAlbum());
        resetPlaybackTiming();

        mPlaybackStarted = false;
    }

    /**
     * Reports only after movie start. The quit path sends watched time and userQuit, then drops
     * the player; any other event sends watched time and finish, keeps the player, and is skipped
     * during a definition switch.
     */
    @Override
    public void onRelease(IHybridPlayer player) {
        if (!mPlaybackStarted) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onStopping: playback not started, ignore");
            }
            return;
        }

        if (mPlayer == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onStopping: mPlayer is null");
            }
            return;
        }
        if (mCurrentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onStopping: current video is null!");
            }
            return;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onStopping(" + player + ")");
        }

        int stoppedPos = mPlayer.getStoppedPosition();
        int videoEndTime = mCurrentVideo.getBitrate();
        int endPos = stoppedPos;
        // The stop position is capped by a positive end time: stopped 3605000 with end 3600000
        // gives 3600000; an end time of 0 or less leaves the stopped position.
        if (videoEndTime > 0) {
            endPos = Math.min(videoEndTime, stoppedPos);
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onStopping: stoppedPos=" + stoppedPos + ", video tailer time="
                    + mCurrentVideo.getPosition() + ", video end time=" + videoEndTime);
        }

        boolean switchEvent = false;
        if (mPlaybackEvent == PlaybackEvent.PLAYBACK_EVENT_CHANGE_EPISODE ||
            mPlaybackEvent == PlaybackEvent.PLAYBACK_EVENT_CHANGE_VIDEO ||
            mPlaybackEvent == PlaybackEvent.PLAYBACK_EVENT_NEW_INTENT) {

            switchEvent = true;
        }

        boolean stopEvent = mPlaybackEvent == PlaybackEvent.PLAYBACK_EVENT_STOP;
        boolean isFinishing = false;

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onStopping: current event=" + mPlaybackEvent
                    + ", isFinishing=" + isFinishing);
        }

        if (switchEvent || stopEvent || isFinishing) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onStopping(quit): mLastPlaybackTime=" + mLastPlaybackTime
                    + ", mSeekTime=" + mSeekTime);
            }
            int playbackTimeSp = endPos - mLastPlaybackTime - mSeekTime;
            int playbackTime = Math.max(0, Math.min(playbackTimeSp, PING_INTERVALS[PING_INTERVALS.length - 1]));

            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onStopping(quit): playback timing=" + playbackTime + "ms");
            }

            Pingback.getInstance().playbackTiming2(mCurrentVideo.getAlbum(), playbackTime / 1000);

            // The quit position is sent in whole seconds.
            Pingback.getInstance().userQuit2(mCurrentVideo.getAlbum(), endPos / 1000);

            resetPlaybackTiming();

            mPlaybackStarted = false;
            // Dropping the player makes later callbacks that need it return early until the next
            // onPrepared2.
            mPlayer = null;
        } else {
            if (mDefinitionSwitching) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "onStopping(continue): definition switching, ignore");
                }
                return;
            }

            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onStopping(continue): mLastPlaybackTime=" + mLastPlaybackTime
                    + ", mSeekTime=" + mSeekTime);
            }
            int playbackTimeSp = endPos - mLastPlaybackTime - mSeekTime;
            int playbackTime = Math.max(0, Math.min(playbackTimeSp, PING_INTERVALS[PING_INTERVALS.length - 1]));

            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onStopping(continue): playback timing=" + playbackTime + "ms");
            }

            // This read needs mPlayer, which the check above has already ensured is non-null.
            mLastPlaybackTime = mPlayer.getCurrentPosition();

            Pingback.getInstance().playbackTiming2(mCurrentVideo.getAlbum(), playbackTime / 1000);
            Pingback.getInstance().playbackFinish2(mCurrentVideo.getAlbum());

            resetPlaybackTiming();

            mPlaybackStarted = false;
        }
    }

    /**
     * Logs only; the seek start position comes from onSeekStart2.
     */
    @Override
    public void onSeekBegin2(IHybridPlayer player) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onStopped(" + player + ")");
        }
    }

    @Override
    public void onSeekStart2(IHybridPlayer source, int seekPos) {
        if (mPlayer == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onSeekStart(player): mPlayer is null");
            }
            return;
        }

        // Paired with onSeekDone, which subtracts this value from the end position.
        mSeekStartPos = seekPos;
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onSeekStart(player): seekStartPos=" + mSeekStartPos
                    + ", curPos=" + mPlayer.getCurrentPosition());
        }
    }

    @Override
    public void onSeekDone(IHybridPlayer source, int seekPos) {
        if (mPlayer == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onSeekEnd(player): mPlayer is null");
            }
            return;
        }
        if (mCurrentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onSeekEnd(player): current video is null!");
            }
            return;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onSeekEnd(player): pos=" + seekPos);
        }

        // The seek end is capped by a positive end time, as in onRelease, so a seek past it counts
        // only up to it.
        int videoEndTime = mCurrentVideo.getBitrate();
        if (videoEndTime > 0) {
            seekPos = Math.min(videoEndTime, seekPos);
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onSeekEnd(player): video end time=" + videoEndTime);
        }

        mSeekEndPos = seekPos;
        mSeekEndTime = SystemClock.uptimeMillis();
        int delta = mSeekEndPos - mSeekStartPos;
        // Added rather than assigned, so several seeks between two reports accumulate; the sum is
        // cleared after each report.
        mSeekTime += delta;
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onSeekEnd(player): seekEndPos=" + mSeekEndPos
                    + ", seekDelta=" + delta
                    + ", curPos=" + mPlayer.getCurrentPosition()
                    + ", mSeekTime=" + mSeekTime);
        }
    }

    /**
     * Stamps the buffer start; onBufferEnd2 turns it into a duration.
     */
    @Override
    public void onBufferStart2(IHybridPlayer player) {
        if (mPlayer == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onBufferStart: mPlayer is null");
            }
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onBufferStart: curPos=" + mPlayer.getCurrentPosition() + ", now=" + now);
        }

        mBufferStartTime = now;
    }

    @Override
    public void onBufferEnd2(IHybridPlayer player) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onBufferEnd(" + player + ")");
        }

        if (mPlayer == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onBufferEnd: mPlayer is null");
            }
            return;
        }
        if (mCurrentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onBufferEnd: current video is null!");
            }
            return;
        }

        long now = SystemClock.uptimeMillis();
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onBufferEnd: curPos=" + mPlayer.getCurrentPosition() + ", now=" + now);
        }
        // Compares the buffer start uptime with the last seek end uptime; a buffer that starts
        // right after a seek is excluded, and only a gap over 5000 counts.
        long diff = mBufferStartTime - mSeekEndTime;
        // From here the field holds the buffer length, not a timestamp, until the next
        // onBufferStart2.
        mBufferStartTime = now - mBufferStartTime;

        // A hiccup needs buffering over 1000 ms starting over 5000 ms after the last seek end:
        // 1500 ms starting 8000 ms after the seek is reported, 900 ms is not.
        if (mBufferStartTime > 1000 && diff > 5000) {
            Pingback.getInstance().playbackHiccup2(mCurrentVideo.getAlbum());
        }
    }

    @Override
    public boolean onErrorOccurred(IHybridPlayer player, PlaybackInfo video, DebugSdkError error) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onError(player:" + player + ", error:" + error + ")");
        }

        // Only errors for the video the player currently holds are reported; identity, not equals,
        // decides. The album comes from the reported video.
        if (player != null && video != null && video == player.getVideo()) {
            Album album = video.getAlbum();
            // The album's tvQid is sent with the error code.
            Pingback.getInstance().playerError2(album, album.tvQid, error.getCode());
        }

        // Returns false whether or not a report was sent.
        return false;
    }

    /**
     * Reports data errors for any non-null video; unlike onErrorOccurred it neither compares with
     * the player's video nor needs a current video.
     */
    @Override
    public void onError2(PlaybackInfo video, String errorCode, String message, ApiException exception) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onException(video:" + video + ", code:" + errorCode
                    + ", message=" + message + "exception=" + exception + ")");
        }

        if (video != null) {
            Album album = video.getAlbum();
            Pingback.getInstance().playerDataError2(album, album.tvQid, errorCode);
        }
    }

    @Override
    public void onItemBlur(View itemView, int itemId) {
        if (mPlayer == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onSeekEnd(user): mPlayer is null");
            }
            return;
        }
        if (mCurrentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onSeekEnd(user): current video is null!");
            }
            return;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onSeekEnd(user): progress=" + itemId);
        }

        // Both progress values are turned into whole seconds: 125400 and 300900 become 125 and
        // 300. A blur with no earlier focus since creation uses 0 as the start.
        int beginTime = mSeekBeginProgress / 1000;
        int endTime = itemId / 1000;

        Pingback.getInstance().userSeek2(mCurrentVideo.getAlbum(), beginTime, endTime);
    }

    /**
     * Stores the starting progress for the user seek reported in onItemBlur; ignored while there
     * is no player.
     */
    @Override
    public void onItemFocus(View itemView, int progress) {
        if (mPlayer == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onSeekBegin(user): mPlayer is null");
            }
            return;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onSeekBegin(user): progress=" + progress);
        }

        mSeekBeginProgress = progress;
    }

    private int getPlaybackInterval() {
        // Indexes past the end use the last entry: index 5 gives 120000.
        int index = mIntervalIndex >= PING_INTERVALS.length ? PING_INTERVALS.length - 1 : mIntervalIndex;

        return PING_INTERVALS[index];
    }

    /**
     * Cancels the pending periodic check, so periodic reports resume only after a new message 1 is
     * scheduled, as onPause does.
     */
    private void resetPlaybackTiming() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "resetPlaybackTiming");
        }
        mIntervalIndex = 0;
        mLastPlaybackTime = 0;
        mSeekTime = 0;

        mHandler.removeMessages(1);
    }

    /**
     * Logs only; the report is sent when preprocessing ends.
     */
    @Override
    public void onPreprocess(IHybridPlayer player, PlaybackInfo video) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onPreprocessBegin(player:" + player + ", video:" + video + ")");
        }
    }

    @Override
    public void onPreprocessFailed(IHybridPlayer player, PlaybackInfo video, JobError error) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onPreprocessEnd(player:" + player + ", video:" + video + ", error:" + error + ")");
        }

        if (video == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, "onPreprocessEnd: video is null");
            }
            return;
        }

        // A null player marks a preload; the flag goes into the authorization report.
        boolean isPreload = (player == null);
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onPreprocessEnd: isPreload=" + isPreload);
        }

        // error must be non-null here since getCode is called without a check.
        String errorCode = error.getCode();
        // Success, unknown error and cancelled are all sent as code "0"; any other code is sent
        // unchanged.
        if ("psc_success".equals(errorCode) ||
                "psc_unknown_error".equals(errorCode) ||
                "psc_cancelled".equals(errorCode)) {
            errorCode = "0";
        }

        Pingback.getInstance().playerAuth2(video.getAlbum(), errorCode, isPreload, video.isVipVideo());
    }

    /**
     * Reports the target definition and sets the flag that suppresses ad, prepare and non-quit
     * release reports until onBitStreamSwitched.
     */
    @Override
    public void onBitStreamChanged(IHybridPlayer player, int fromDefinition, int toDefinition) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> OnBitStreamChanging: from=" + fromDefinition + ", to=" + toDefinition);
        }

        if (mCurrentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> OnBitStreamChanging: current video is null!");
            }
            return;
        }

        mDefinitionSwitching = true;

        Pingback.getInstance().switchDefinition2(mCurrentVideo.getAlbum(),  toDefinition);
    }

    @Override
    public void onBitStreamSwitched(IHybridPlayer player, int toDefinition) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "OnBitStreamChanged(player:" + player + ", toDefinition:" + toDefinition + ")");
        }

        // Clearing the flag lets the next prepare, ad and release callbacks report again.
        mDefinitionSwitching = false;
    }

    @Override
    public void onPlayNext2(IHybridPlayer player, PlaybackInfo video) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onPlayNext(player:" + player + ", video:" + video + ")");
        }

        // Restarts the init clock, so the next onPrepared2 reports init time for the new video
        // from this point; a same-video prepare is still ignored because the event is not REPLAY.
        mStartTime = SystemClock.uptimeMillis();

        mPlaybackEvent = PlaybackEvent.PLAYBACK_EVENT_PLAY_NEXT;
    }

    /**
     * Static listener independent of the singleton's state; it maps codes the same way as
     * onPreprocessFailed but reports through playerAuthWithId with an extra "1" argument.
     */
    private static IHybridPlayer.PreprocessListener defaultPingbackListener = new IHybridPlayer.PreprocessListener() {
        @Override
        public void onPreprocess(IHybridPlayer player, PlaybackInfo video) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, ">> onPreprocessBegin(preload): player=" + player + ", video=" + video);
            }
        }

        @Override
        public void onPreprocessFailed(IHybridPlayer player, PlaybackInfo video, JobError error) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, ">> onPreprocessEnd(preload): player=" + player + ", video=" + video + ", error=" + error);
            }

            if (video == null) {
                if (LogUtils.mIsDebug) {
                    LogUtils.w(TAG, "onPreprocessEnd(preload): video is null");
                }
                return;
            }

            boolean isPreload = (player == null);
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onPreprocessEnd(preload): isPreload=" + isPreload);
            }

            String errorCode = error.getCode();
            if ("psc_success".equals(errorCode) ||
                    "psc_unknown_error".equals(errorCode) ||
                    "psc_cancelled".equals(errorCode)) {
                errorCode = "0";
            }

            Pingback.getInstance().playerAuthWithId(video.getAlbum(), errorCode, "1", isPreload, video.isVipVideo());
        }
    };

    /**
     * Returns the same static listener on every call.
     */
    public static IHybridPlayer.PreprocessListener getPingbackListener() {
        return defaultPingbackListener;
    }

    /**
     * Marks STOP whatever the argument is, so the next onRelease after movie start takes the quit
     * path and sends userQuit.
     */
    public void onPlayerEvent2(PlayerState2 event2) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onPlayerEvent(" + event2 + ")");
        }

        mPlaybackEvent = PlaybackEvent.PLAYBACK_EVENT_STOP;
    }
}
