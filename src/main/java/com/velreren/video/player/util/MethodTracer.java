package com.velreren.video.player.util;

import android.os.SystemClock;

import com.velreren.video.utils.LogUtils;

/**
 * Times a call to the media player: begin(name) before it, end() after it. A call slower than
 * SLOW_MS is logged as a warning, any other one only in debug builds.
 */
public final class MethodTracer
{
    private static final long SLOW_MS = 100;

    private final String tag;
    /**
     * One pending call at a time: begin() again before end() overwrites the method and the start
     * time.
     */
    private String method;
    private long beginTime;

    public MethodTracer(String tag)
    {
        this.tag = tag;
    }

    public void begin(String method)
    {
        this.method = method;
        this.beginTime = SystemClock.uptimeMillis();
    }

    public void end()
    {
        long used = SystemClock.uptimeMillis() - beginTime;
        // Example: 150 ms is logged as a warning, exactly 100 ms only as a debug line.
        if (used > SLOW_MS)
        {
            LogUtils.w(tag, method + " took " + used + " ms");
        }
        else if (LogUtils.mIsDebug)
        {
            LogUtils.d(tag, method + " took " + used + " ms");
        }
    }
}
