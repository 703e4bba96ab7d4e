package com.ixrerix.tv.cinema.utils;

import android.util.Log;

/**
 * Formatted trace lines under the tag "Traces". The level follows android.util.Log's numbers
 * (2 VERBOSE .. 6 ERROR); d() lines are written while the level is DEBUG (3) or lower.
 */
public class Traces {
    private static final String TAG = "Traces";

    /**
     * Because the default is ERROR, d() stays silent until setTraceLevel gets DEBUG (3) or VERBOSE
     * (2).
     */
    private static int sTraceLevel = Log.ERROR;

    private Traces() {
    }

    public static void setTraceLevel(int level) {
        sTraceLevel = level;
    }

    public static void d(String format, Object... args) {
        if (sTraceLevel <= Log.DEBUG) {
            // Without args the format is logged as it is, so a "%" in it needs no escaping.
            Log.d(TAG, args == null || args.length == 0 ? format : String.format(format, args));
        }
    }
}
