/*
 * Formats the current system time as a 24-hour hours:minutes string, for example 12:35.
 */
package com.ixrerix.tv.cinema.utils;

import android.os.Build;
import android.text.format.DateFormat;

/**
 * 关于时间显示的相关处理工具类
 */
public final class TimeUtils {

    private TimeUtils(){}

    /**
     * @return 获取24h制的当前时间字符串，如：12:35
     */
    public static String getCurrentTime() {
        // The pattern letter depends on the API level so that both branches yield a 24-hour hour.
        String timeFormat = Build.VERSION.SDK_INT < 18 ? "kk:mm" : "HH:mm";
        return DateFormat.format(timeFormat, System.currentTimeMillis()).toString();
    }
}
