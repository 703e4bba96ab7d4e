/*
 * Static helpers for the pingback code: finding a connected network, reading the app version name,
 * converting objects to JSON, formatting the send time and resolving a URL's host.
 * getConnectedNetworkInfo, getAppVersionName and getInetAddresses return null rather than throwing
 * when their lookup finds nothing.
 */
package com.ixrerix.tv.pingback.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.InetAddress;
import java.net.URI;

final class Utils {

    private static final String TAG = "Utils";

    // the constructor must be private
    private Utils() {}

    //////////////////////////// connectivity ////////////////////////////
    private static NetworkInfo getConnectedNetworkInfo(Context context) {
        // Tries the active network first, then Ethernet, Wi-Fi, mobile and WiMAX in that order,
        // and returns the first that is both available and connected. For example, an unconnected
        // active network with Wi-Fi up returns the Wi-Fi info.
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
            networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                    networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                        networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
                        if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                            // None of the five candidates qualified, so isNetworkConnected reports
                            // false.
                            networkInfo = null;
                        }
                    }
                }
            }
        }
        if (networkInfo == null) {
            Log.i(TAG, "Could not find any connected network");
        }
        return networkInfo;
    }

    static boolean isNetworkConnected(Context context) {
        return getConnectedNetworkInfo(context) != null;
    }
    ////////////// connectivity ////////////////

    static String getAppVersionName(Context context) {
        // Stays null if the package manager cannot find this app's own package.
        String versionName = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * HTML escaping is off, so characters such as < > & = are written as-is rather than as unicode
     * escapes.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static String toJson(Object object) {
        return GSON.toJson(object);
    }

    static String currentTimestamp() {
        // Both patterns give year, month, day, 24-hour hour and minute as twelve digits. The hour
        // letter depends on API level because android.text.format.DateFormat changed its pattern
        // letters at API 18.
        String format = Build.VERSION.SDK_INT < 18 ? "yyyyMMddkkmm" : "yyyyMMddHHmm";

        return DateFormat.format(format, System.currentTimeMillis()).toString();
    }

    /**
     * Resolves the host of url with a blocking DNS lookup and returns each address in text form.
     * Returns null for a null or empty url, a malformed URI or a failed lookup.
     */
    static String[] getInetAddresses(String url) {

        String[] inetAddresses = null;

        if (!TextUtils.isEmpty(url)) {
            try {
                URI uri = new URI(url);
                InetAddress[] addresses = InetAddress.getAllByName(uri.getHost());
                // One slot per resolved address, filled in the order the lookup returned them.
                inetAddresses = new String[addresses.length];

                for (int i = 0; i < addresses.length; i ++) {
                    inetAddresses[i] = addresses[i].getHostAddress();
                }
            } catch (Exception e) {
                Log.e(TAG, "getInetAddresses", e);
            }
        }

        return inetAddresses;
    }

}
