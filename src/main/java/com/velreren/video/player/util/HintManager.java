/*
 * Fires one-shot position hints. Each listener is stored with a target position, and while started
 * a Runnable on the main looper reads the provider's position every 500 ms, then removes and calls
 * each listener whose target has been reached. The poll chain ends by itself once no hints remain,
 * and addHint posts it again while running. start, pause and stop only switch running and drop
 * queued polls; the hints survive them.
 */
package com.velreren.video.player.util;

import android.os.Handler;
import android.os.Looper;

import com.velreren.video.utils.LogUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches the playback position while started and tells each hint listener once when the position
 * reaches the position it was added for. Polls on the main looper.
 */
public final class HintManager
{
    private static final String TAG = "Player/HintManager";
    private static final int POLL_INTERVAL_MS = 500;

    public interface HintProvider
    {
        int getPosition();
    }

    public interface HintListener
    {
        void onHintReach(int position);
    }

    private final HintProvider provider;
    /**
     * One target per listener: adding the same listener again replaces its position. The map's
     * weakly consistent iterator lets check remove entries while walking it.
     */
    private final Map<HintListener, Integer> hints = new ConcurrentHashMap<HintListener, Integer>();
    /**
     * Polls, and so every onHintReach call, run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    private final Runnable poll = new Runnable()
    {
        @Override
        public void run()
        {
            if (!running)
            {
                return;
            }
            check();
            // With no hints left the chain ends here; addHint posts it again if running is still
            // true.
            if (running && !hints.isEmpty())
            {
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    public HintManager(HintProvider provider)
    {
        this.provider = provider;
    }

    /**
     * Adds (or moves) the hint of this listener; it fires once the position reaches positionMs.
     */
    public void addHint(int positionMs, HintListener listener)
    {
        if (listener != null)
        {
            hints.put(listener, Integer.valueOf(positionMs));
            if (running)
            {
                // Removing before posting keeps a single poll chain and checks the new hint at
                // once instead of up to 500 ms later.
                handler.removeCallbacks(poll);
                handler.post(poll);
            }
        }
    }

    public void removeHint(HintListener listener)
    {
        if (listener != null)
        {
            hints.remove(listener);
        }
    }

    public void start()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "start() hints=" + hints.size());
        }
        running = true;
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public void pause()
    {
        running = false;
        handler.removeCallbacks(poll);
    }

    /**
     * Stops watching; the hints stay until removed and are watched again after start().
     */
    public void stop()
    {
        running = false;
        handler.removeCallbacks(poll);
    }

    private void check()
    {
        int position = provider.getPosition();
        for (Iterator<Map.Entry<HintListener, Integer>> it = hints.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry<HintListener, Integer> hint = it.next();
            int at = hint.getValue().intValue();
            if (position >= at)
            {
                // The entry goes before the callback, so a hint fires once and the listener may
                // add itself again for a later position. Example: a hint at 30000 fires on the
                // first poll that reads 30000 or more, with that position passed on.
                it.remove();
                if (LogUtils.mIsDebug)
                {
                    LogUtils.d(TAG, "hint reached at " + position + " (hint " + at + ")");
                }
                hint.getKey().onHintReach(position);
            }
        }
    }
}
