/*
 * Stand-in for com.xiaomi.channel.commonutils.logger.Logger of the Xiaomi MiPush SDK (not served
 * by any public Maven repository): the SDK's own log, written to the LoggerInterface the app set
 * (com.xiaomi.mipush.sdk.Logger.setLogger), or to android.util.Log when none is set.
 */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

public final class Logger {

    private static final String TAG = "MiPush";

    private static volatile LoggerInterface sLogger;

    private Logger() {
    }

    public static void setLogger(LoggerInterface logger) {
        sLogger = logger;
        if (logger != null) {
            logger.setTag(TAG);
        }
    }

    public static void log(String content) {
        LoggerInterface logger = sLogger;
        if (logger != null) {
            logger.log(content);
        } else {
            Log.d(TAG, content);
        }
    }

    public static void logException(Throwable t) {
        LoggerInterface logger = sLogger;
        if (logger != null) {
            logger.log(String.valueOf(t.getMessage()), t);
        } else {
            Log.e(TAG, String.valueOf(t.getMessage()), t);
        }
    }
}
