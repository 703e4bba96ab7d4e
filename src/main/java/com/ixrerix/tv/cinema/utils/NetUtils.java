package com.ixrerix.tv.cinema.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * Network state and download speed.
 */
public class NetUtils {

    /** No connection. */
    public static final int STATE_NONE = 0;
    /** Wired (ethernet). */
    public static final int STATE_ETHERNET = 1;
    /** WiFi. */
    public static final int STATE_WIFI = 5;
    /** PPPoE dial-up: a connected link that is neither ethernet nor WiFi. */
    public static final int STATE_PPPOE = 6;

    /**
     * -1 means no sample yet, so the first getNetSpeed call only records a baseline.
     */
    private static long sLastRxBytes = -1;
    private static long sLastTime;
    private static int sLastSpeed;

    private NetUtils() {
    }

    /**
     * @return 0 none, 1 ethernet, 5 WiFi, 6 PPPoE; the values are also the header icon levels.
     */
    public static int getConnectState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return STATE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return STATE_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return STATE_WIFI;
            // Every other connected type, not just PPPoE, reports 6.
            default:
                return STATE_PPPOE;
        }
    }

    /**
     * Download speed in KB/s of this app since the previous call; the first call gives 0 and
     * calls closer than 500 ms apart repeat the last value.
     */
    public static synchronized int getNetSpeed(Context context) {
        long rxBytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        if (rxBytes == TrafficStats.UNSUPPORTED) {
            // When the per-app counter is unsupported, total device traffic is used, and the speed
            // then includes other apps.
            rxBytes = TrafficStats.getTotalRxBytes();
        }
        long now = SystemClock.elapsedRealtime();
        // If both counters are unsupported, 0 is returned and the stored sample is left untouched.
        if (rxBytes < 0) {
            return 0;
        }
        // A counter that went backwards, for example after a reset, restarts from a fresh baseline
        // instead of giving a negative speed.
        if (sLastRxBytes < 0 || rxBytes < sLastRxBytes) {
            sLastRxBytes = rxBytes;
            sLastTime = now;
            sLastSpeed = 0;
            return 0;
        }
        long elapsed = now - sLastTime;
        if (elapsed < 500) {
            return sLastSpeed;
        }
        // Multiplying before dividing keeps precision. Example: 512000 bytes in 1000 ms gives
        // 512000 / 1024 = 500 KB/s.
        sLastSpeed = (int) ((rxBytes - sLastRxBytes) * 1000 / elapsed / 1024);
        sLastRxBytes = rxBytes;
        sLastTime = now;
        return sLastSpeed;
    }
}
