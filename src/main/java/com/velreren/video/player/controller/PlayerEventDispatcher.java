/*
 * Relays the events of a player to any number of listeners. registerPlayer2 points the player's
 * seven listener setters at forwarder objects held in this class, and each forwarder loops over
 * its own listener list and repeats the call. The listener lists are independent of registration,
 * so listeners added once keep receiving events from each player registered later, and
 * unregisterPlayer2 only clears the player's setters. The UI forwarder is never given to a player;
 * it reaches the UI listeners only through a SeekHelper passed to addSeekListener. Every event is
 * delivered on whatever thread the player or helper calls from.
 */
package com.velreren.video.player.controller;

import android.view.View;

import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.PreviewInfo;
import com.velreren.video.player.error.DebugSdkError;
import com.velreren.video.player.job.JobError;
import com.velreren.video.player.player.IHybridPlayer;
import com.velreren.video.player.project.ui.OnViewEventListener;
import com.velreren.video.utils.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans the events of the registered player out to every listener added here. Listeners may be
 * added before or after a player is registered; a registered player reports to this dispatcher
 * until it is unregistered.
 */
final class PlayerEventDispatcher
{
    private static final String TAG = "PlayerSdk/PlayerEventDispatcher";

    /**
     * Copy-on-write lists let a listener be added while another thread is dispatching: each loop
     * walks a snapshot, so a listener added during an event first hears the next event, and no
     * ConcurrentModificationException can occur.
     */
    private final CopyOnWriteArrayList<IHybridPlayer.StateListener> stateListeners = new CopyOnWriteArrayList<IHybridPlayer.StateListener>();
    private final CopyOnWriteArrayList<IHybridPlayer.StateChangedListener> stateChangedListeners = new CopyOnWriteArrayList<IHybridPlayer.StateChangedListener>();
    private final CopyOnWriteArrayList<IHybridPlayer.BufferChangedListener> bufferListeners = new CopyOnWriteArrayList<IHybridPlayer.BufferChangedListener>();
    private final CopyOnWriteArrayList<IHybridPlayer.PreprocessListener> preprocessListeners = new CopyOnWriteArrayList<IHybridPlayer.PreprocessListener>();
    private final CopyOnWriteArrayList<OnViewEventListener> uiListeners = new CopyOnWriteArrayList<OnViewEventListener>();
    private final CopyOnWriteArrayList<IHybridPlayer.VideoSizeChangedListener> videoSizeListeners = new CopyOnWriteArrayList<IHybridPlayer.VideoSizeChangedListener>();
    private final CopyOnWriteArrayList<IHybridPlayer.SeekChangedListener> seekListeners = new CopyOnWriteArrayList<IHybridPlayer.SeekChangedListener>();
    /**
     * Filled by addPrepareListener and read by bitStreamEvents.
     */
    private final CopyOnWriteArrayList<IHybridPlayer.BitStreamChangedListener> prepareListeners = new CopyOnWriteArrayList<IHybridPlayer.BitStreamChangedListener>();
    /**
     * Filled by addDefinitionListener and read by definitionEvents.
     */
    private final CopyOnWriteArrayList<IHybridPlayer.NativePlayerInfoListener> definitionListeners = new CopyOnWriteArrayList<IHybridPlayer.NativePlayerInfoListener>();

    public void addStateListener(IHybridPlayer.StateListener listener)
    {
        add(stateListeners, listener);
    }

    /**
     * Overloads the StateListener version, and the list is chosen by the argument's static type,
     * so an object implementing both interfaces must be cast to pick one and is then registered
     * only in that list.
     */
    public void addStateListener(IHybridPlayer.StateChangedListener listener)
    {
        add(stateChangedListeners, listener);
    }

    public void addBufferListener(IHybridPlayer.BufferChangedListener listener)
    {
        add(bufferListeners, listener);
    }

    public void addPreprocessListener(IHybridPlayer.PreprocessListener listener)
    {
        add(preprocessListeners, listener);
    }

    /**
     * UI listeners hear only what the SeekHelper instances attached through addSeekListener
     * report.
     */
    public void addUiListener(OnViewEventListener listener)
    {
        add(uiListeners, listener);
    }

    public void addVideoSizeListener(IHybridPlayer.VideoSizeChangedListener listener)
    {
        add(videoSizeListeners, listener);
    }

    public void addSeekListener(IHybridPlayer.SeekChangedListener listener)
    {
        add(seekListeners, listener);
    }

    /**
     * The seek helper reports the UI side of a seek (from and to positions) to the UI listeners.
     */
    public void addSeekListener(SeekHelper helper)
    {
        if (helper != null)
        {
            // Every helper is given the same uiEvents forwarder, so focus and blur calls from any
            // helper go to all UI listeners.
            helper.setSeekListener(uiEvents);
        }
    }

    public void addPrepareListener(IHybridPlayer.BitStreamChangedListener listener)
    {
        add(prepareListeners, listener);
    }

    public void addDefinitionListener(IHybridPlayer.NativePlayerInfoListener listener)
    {
        add(definitionListeners, listener);
    }

    /**
     * Shared by every add method: null is ignored, and addIfAbsent compares with equals, so a
     * listener added twice to one list is still called once per event; the same object may still
     * sit in several lists.
     */
    private static <T> void add(CopyOnWriteArrayList<T> list, T listener)
    {
        if (listener != null)
        {
            list.addIfAbsent(listener);
        }
    }

    /**
     * Makes the player report its events here. A null player is ignored.
     */
    public void registerPlayer2(IHybridPlayer player)
    {
        // Logging comes before the null check, so null registrations still show in debug logs.
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "registerPlayer(" + player + ")");
        }
        // A null player returns here after logging, and every list and forwarder is left as it
        // was.
        if (player == null)
        {
            return;
        }
        // Each setter gets one of this class's forwarders, which are final fields built with the
        // object and so are never null here; the seven setters cover every forwarder except
        // uiEvents.
        player.setOnStateChangedListener(stateEvents);
        player.setOnBufferChangedListener(bufferEvents);
        player.setOnPreprocessListener(preprocessEvents);
        player.setOnVideoSizeChangedListener(videoSizeEvents);
        player.setOnSeekChangedListener(seekEvents);
        player.setOnBitStreamChangedListener(bitStreamEvents);
        player.setOnNativePlayerInfoReadyListener(definitionEvents);
    }

    /**
     * Detaches the player from this dispatcher. A null player is ignored.
     */
    public void unregisterPlayer2(IHybridPlayer player)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "unregisterPlayer(" + player + ")");
        }
        if (player == null)
        {
            return;
        }
        // Passing null to each setter detaches the forwarders; the listener lists stay as they
        // are, ready for the next registered player.
        player.setOnStateChangedListener(null);
        player.setOnBufferChangedListener(null);
        player.setOnPreprocessListener(null);
        player.setOnVideoSizeChangedListener(null);
        player.setOnSeekChangedListener(null);
        player.setOnBitStreamChangedListener(null);
        player.setOnNativePlayerInfoReadyListener(null);
    }

    /**
     * Each state callback first reaches every StateChangedListener through the same method, then
     * every StateListener through the paired method called below, so an object in both lists hears
     * the StateChangedListener call first.
     */
    private final IHybridPlayer.StateChangedListener stateEvents = new IHybridPlayer.StateChangedListener()
    {
        @Override
        public void onPrepared2(IHybridPlayer player)
        {
            // No exception is caught here, so a listener that throws stops the loop, and later
            // listeners in this list and all StateListeners miss the event.
            for (IHybridPlayer.StateChangedListener l : stateChangedListeners)
                l.onPrepared2(player);
            for (IHybridPlayer.StateListener l : stateListeners)
                l.onPreparing(player);
        }

        @Override
        public void onCompletion(IHybridPlayer player)
        {
            for (IHybridPlayer.StateChangedListener l : stateChangedListeners)
                l.onCompletion(player);
            for (IHybridPlayer.StateListener l : stateListeners)
                l.onPrepared(player);
        }

        @Override
        public void onPauseChanged(IHybridPlayer player, boolean started)
        {
            for (IHybridPlayer.StateChangedListener l : stateChangedListeners)
                l.onPauseChanged(player, started);
            for (IHybridPlayer.StateListener l : stateListeners)
                l.onAdStart(player, started);
        }

        @Override
        public void onPlaybackStart(IHybridPlayer player)
        {
            for (IHybridPlayer.StateChangedListener l : stateChangedListeners)
                l.onPlaybackStart(player);
            for (IHybridPlayer.StateListener l : stateListeners)
                l.onAdEnd(player);
        }

        @Override
        public void onPause(IHybridPlayer player)
        {
            for (IHybridPlayer.StateChangedListener l : stateChangedListeners)
                l.onPause(player);
            for (IHybridPlayer.StateListener l : stateListeners)
                l.onStarted(player);
        }

        @Override
        public void onResume(IHybridPlayer player)
        {
            for (IHybridPlayer.StateChangedListener l : stateChangedListeners)
                l.onResume(player);
            for (IHybridPlayer.StateListener l : stateListeners)
                l.onPaused(player);
        }

        @Override
        public void onStop(IHybridPlayer player)
        {
            for (IHybridPlayer.StateChangedListener l : stateChangedListeners)
                l.onStop(player);
            for (IHybridPlayer.StateListener l : stateListeners)
                l.onCompleted(player);
        }

        @Override
        public void onRelease(IHybridPlayer player)
        {
            for (IHybridPlayer.StateChangedListener l : stateChangedListeners)
                l.onRelease(player);
            for (IHybridPlayer.StateListener l : stateListeners)
                l.onStopping(player);
        }

        @Override
        public void onSeekBegin2(IHybridPlayer player)
        {
            for (IHybridPlayer.StateChangedListener l : stateChangedListeners)
                l.onSeekBegin2(player);
            for (IHybridPlayer.StateListener l : stateListeners)
                l.onStopped(player);
        }

        @Override
        public boolean onErrorOccurred(IHybridPlayer player, PlaybackInfo video, DebugSdkError error)
        {
            // Uses |= rather than ||, so every listener is called even after one has handled the
            // error: results false, true, false give true, and all three listeners run.
            boolean handled = false;
            for (IHybridPlayer.StateChangedListener l : stateChangedListeners)
                handled |= l.onErrorOccurred(player, video, error);
            for (IHybridPlayer.StateListener l : stateListeners)
                handled |= l.onError(player, video, error);
            // True when at least one listener in either list returned true; with no listeners at
            // all the answer is false.
            return handled;
        }
    };

    /**
     * Buffer start and end pass unchanged to the buffer listeners, in the order the listeners were
     * added.
     */
    private final IHybridPlayer.BufferChangedListener bufferEvents = new IHybridPlayer.BufferChangedListener()
    {
        @Override
        public void onBufferStart2(IHybridPlayer player)
        {
            for (IHybridPlayer.BufferChangedListener l : bufferListeners)
                l.onBufferStart2(player);
        }

        @Override
        public void onBufferEnd2(IHybridPlayer player)
        {
            for (IHybridPlayer.BufferChangedListener l : bufferListeners)
                l.onBufferEnd2(player);
        }
    };

    /**
     * Success and failure go to the same list, so one PreprocessListener receives both outcomes
     * for a PlaybackInfo.
     */
    private final IHybridPlayer.PreprocessListener preprocessEvents = new IHybridPlayer.PreprocessListener()
    {
        @Override
        public void onPreprocess(IHybridPlayer player, PlaybackInfo video)
        {
            for (IHybridPlayer.PreprocessListener l : preprocessListeners)
                l.onPreprocess(player, video);
        }

        @Override
        public void onPreprocessFailed(IHybridPlayer player, PlaybackInfo video, JobError error)
        {
            for (IHybridPlayer.PreprocessListener l : preprocessListeners)
                l.onPreprocessFailed(player, video, error);
        }
    };

    /**
     * Fed only by SeekHelper instances passed to addSeekListener, never by a registered player;
     * the view and position go unchanged to every UI listener.
     */
    private final OnViewEventListener uiEvents = new OnViewEventListener()
    {
        @Override
        public void onItemFocus(View v, int position)
        {
            for (OnViewEventListener l : uiListeners)
                l.onItemFocus(v, position);
        }

        @Override
        public void onItemBlur(View v, int position)
        {
            for (OnViewEventListener l : uiListeners)
                l.onItemBlur(v, position);
        }
    };

    /**
     * Width and height are forwarded exactly as the player reports them, with no checks.
     */
    private final IHybridPlayer.VideoSizeChangedListener videoSizeEvents = new IHybridPlayer.VideoSizeChangedListener()
    {
        @Override
        public void onVideoSizeChanged2(IHybridPlayer player, int width, int height)
        {
            for (IHybridPlayer.VideoSizeChangedListener l : videoSizeListeners)
                l.onVideoSizeChanged2(player, width, height);
        }
    };

    /**
     * Seek start and seek done carry the player's position unchanged to each seek listener.
     */
    private final IHybridPlayer.SeekChangedListener seekEvents = new IHybridPlayer.SeekChangedListener()
    {
        @Override
        public void onSeekStart2(IHybridPlayer player, int position)
        {
            for (IHybridPlayer.SeekChangedListener l : seekListeners)
                l.onSeekStart2(player, position);
        }

        @Override
        public void onSeekDone(IHybridPlayer player, int position)
        {
            for (IHybridPlayer.SeekChangedListener l : seekListeners)
                l.onSeekDone(player, position);
        }
    };

    /**
     * Reads prepareListeners, the list addPrepareListener fills; the from and to values are
     * forwarded as reported.
     */
    private final IHybridPlayer.BitStreamChangedListener bitStreamEvents = new IHybridPlayer.BitStreamChangedListener()
    {
        @Override
        public void onBitStreamChanged(IHybridPlayer player, int from, int to)
        {
            for (IHybridPlayer.BitStreamChangedListener l : prepareListeners)
                l.onBitStreamChanged(player, from, to);
        }

        @Override
        public void onBitStreamSwitched(IHybridPlayer player, int to)
        {
            for (IHybridPlayer.BitStreamChangedListener l : prepareListeners)
                l.onBitStreamSwitched(player, to);
        }
    };

    /**
     * NativePlayerInfoListener calls carry no player, so when several players are registered these
     * forwarders cannot tell listeners which one reported.
     */
    private final IHybridPlayer.NativePlayerInfoListener definitionEvents = new IHybridPlayer.NativePlayerInfoListener()
    {
        @Override
        public void onResolutionReady(int head, int tail)
        {
            for (IHybridPlayer.NativePlayerInfoListener l : definitionListeners)
                l.onResolutionReady(head, tail);
        }

        @Override
        public void onDefinitionsReady(List<Definition> definitions, Definition selected)
        {
            // Every listener receives the same definitions list object, so a listener that changes
            // it changes what later listeners see.
            for (IHybridPlayer.NativePlayerInfoListener l : definitionListeners)
                l.onDefinitionsReady(definitions, selected);
        }

        @Override
        public void onPlayerInfo(PreviewInfo.PreviewType type, int param)
        {
            for (IHybridPlayer.NativePlayerInfoListener l : definitionListeners)
                l.onPlayerInfo(type, param);
        }
    };
}
