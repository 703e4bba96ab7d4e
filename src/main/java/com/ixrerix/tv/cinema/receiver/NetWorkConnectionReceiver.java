/*
 * Reacts to connectivity-change broadcasts by asking NetUtils for the current connection state,
 * showing a short toast for it, calling the matching method of the registered NetWorkManager
 * listener, and posting a NetWorkChangeEvent carrying the raw state on the event bus. The listener
 * is optional and is set through setNetWorkManager. Each callback is skipped when it is null, but
 * the event is still posted for every connectivity broadcast.
 */
package com.ixrerix.tv.cinema.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ixrerix.tv.cinema.event.NetWorkChangeEvent;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.LogUtils;
import com.ixrerix.tv.cinema.utils.NetUtils;
import com.ixrerix.tv.cinema.utils.Toasts;

public class NetWorkConnectionReceiver extends BroadcastReceiver {
    private final String TAG = NetWorkConnectionReceiver.class.getSimpleName();

    /**
     * Callback contract for connection changes. The two state constants are the values onReceive
     * compares the result of NetUtils.getConnectState against, and MAX_WIFI_SIGNAL_LEVEL is the
     * top of the level range passed to onWifiConnected.
     */
    public interface NetWorkManager {
        public static final int STATE_NETWORK_NONE = 0;
        /**
         * 有线网络状态
         */
        public static final int STATE_NETWORK_ETHERNET = 1;
        public static final int MAX_WIFI_SIGNAL_LEVEL = 4;

        /**
         * wifi信号强度0~4
         *
         * @param level WiFi strength, from 0 to max
         */
        public void onWifiConnected(int level, String ssid);

        public void onWiredConnected();

        public void onPppoeConnected();

        /**
         * 断开连接
         */
        public void onDisConnected();
    }

    private NetWorkManager mNetWorkManager;

    public void setNetWorkManager(NetWorkManager netWorkManager) {
        this.mNetWorkManager = netWorkManager;
    }

    public interface NetPing {
        void netConnected();
    }

    private NetPing mNetPing;

    public void setNetPing(NetPing netPing) {
        mNetPing = netPing;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logi(TAG, "onReceiver " + intent);
        // Only connectivity broadcasts are handled; any other action passes through with no toast,
        // no callback and no event.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int state = NetUtils.getConnectState(context);
            if (state == NetWorkManager.STATE_NETWORK_NONE) {//网络断开了
                Toasts.showShortLengthText(context, "网络已断开");
                if (mNetWorkManager != null)
                    mNetWorkManager.onDisConnected();
            } else if (state == NetWorkManager.STATE_NETWORK_ETHERNET) {//有线连接成功
                Toasts.showShortLengthText(context, "有线连接成功");
                if (mNetWorkManager != null)
                    mNetWorkManager.onWiredConnected();
            } else if (state == 5) {//WiFi已连接成功
                // State 5 is the Wi-Fi branch: the current connection info is read from
                // WifiManager, and the listener is told the signal level and the SSID.
                Toasts.showShortLengthText(context, "WiFi 已连接成功");

                WifiManager mWifiManager = (WifiManager)
                        context.getSystemService(Context.WIFI_SERVICE);
                @SuppressWarnings("static-access")
                WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
                // A null BSSID means no access point is currently associated, so no Wi-Fi callback
                // is made in that case even though the toast was already shown.
                if (mWifiInfo.getBSSID() != null) {
                    int mRssi = mWifiInfo.getRssi();
                    // Mapping the RSSI into 5 buckets yields a level from 0 to 4, which is the
                    // range MAX_WIFI_SIGNAL_LEVEL describes.
                    int level = WifiManager.calculateSignalLevel(mRssi, 5);
                    // getSSID may return the name wrapped in double quotes, and it is passed to
                    // the listener exactly as returned.
                    String ssid = mWifiInfo.getSSID();
                    if (mNetWorkManager != null) {
                        mNetWorkManager.onWifiConnected(level, ssid);
                    }
                }
            } else if (state == 6) {//PPPOE连接成功
                Toasts.showShortLengthText(context, "PPPOE 连接成功");
                if (mNetWorkManager != null)
                    mNetWorkManager.onPppoeConnected();
            }
            // Posted after whichever branch ran, so subscribers also see state values that none of
            // the branches above handles.
            EventBusHelper.post(new NetWorkChangeEvent(state));
        }
    }
}
