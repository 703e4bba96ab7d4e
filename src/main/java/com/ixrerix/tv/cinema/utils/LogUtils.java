package com.ixrerix.tv.cinema.utils;

import android.util.Log;

/**
 * App log helper; every line is tagged with the caller's TAG.
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void logi(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so it is logged rather than
        // rejected by Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
