/*
 * Wraps android.util.Log with static helpers. Each one swallows any exception, including the
 * NullPointerException from a null msg. The global mIsDebug flag gates w and e inside the helpers.
 * d and i always log, so other classes check mIsDebug themselves before calling d. setDebug logs
 * the new state through i and then stores the flag.
 */
package com.velreren.video.utils;

import android.util.Log;

public class LogUtils {
    public static boolean mIsDebug = true;
    
    public static void setDebug(boolean b) {
    	// i() does not read mIsDebug, so the open/close message below is logged either way. Only
    	// the final assignment changes behaviour.
    	mIsDebug = true;
    	if (b) {
    		i("###", "log is open");
    	} else {
			i("###", "log is close");
		}
    	mIsDebug = b;
    }

    public static void d(String tag, Object msg) {
        try {
            // No mIsDebug check here; debug calls are filtered by their callers.
            Log.d(tag, msg.toString());
        } catch (Exception e) {
        }
    }

    public static void i(String tag, Object msg) {
        try {
            Log.i(tag, msg.toString());
        } catch (Exception e) {
        }
    }

    public static void w(String tag, Object msg) {
        try {
            // Warnings and errors are dropped entirely when mIsDebug is false.
            if (mIsDebug) {
                Log.w(tag, msg.toString());
            }
        } catch (Exception e) {
        }
    }

    public static void e(String tag, Object msg) {
        try {
            if (mIsDebug) {
                Log.e(tag, msg.toString());
            }
        } catch (Exception e) {
        }
    }

    public static void d(String tag, Object msg, Throwable tr) {
        try {
            Log.d(tag, msg.toString(), tr);
        } catch (Exception e) {
        }
    }

    public static void i(String tag, Object msg, Throwable tr) {
        try {
            Log.i(tag, msg.toString(), tr);
        } catch (Exception e) {
        }
    }

    public static void w(String tag, Object msg, Throwable tr) {
        try {
            if (mIsDebug) {
                Log.w(tag, msg.toString(), tr);
            }
        } catch (Exception e) {
        }
    }

    public static void e(String tag, Object msg, Throwable tr) {
        try {
            if (mIsDebug) {
                Log.e(tag, msg.toString(), tr);
            }
        } catch (Exception e) {
        }
    }
}
