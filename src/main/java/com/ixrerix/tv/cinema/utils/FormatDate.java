package com.ixrerix.tv.cinema.utils;

import android.text.format.DateFormat;

/**
 * A point in time (milliseconds) formatted with a date pattern in the device's time zone, e.g.
 * "yyyy-MM-dd kk:mm" (kk is the 24-hour clock, 00-23).
 */
public class FormatDate {

    private final long time;
    private final String pattern;

    public FormatDate(long time, String pattern) {
        this.time = time;
        this.pattern = pattern;
    }

    public String getDateString() {
        return DateFormat.format(pattern, time).toString();
    }
}
