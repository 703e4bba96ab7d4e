/*
 * Stand-in for com.xiaomi.mipush.sdk.Logger of the Xiaomi MiPush SDK (not served by any public
 * Maven repository): lets the app route the SDK's log lines to its own LoggerInterface.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    public static void setLogger(Context context, LoggerInterface logger) {
        com.xiaomi.channel.commonutils.logger.Logger.setLogger(logger);
    }
}
