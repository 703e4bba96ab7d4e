package com.ixrerix.tv.cinema.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identity: MAC address, local IP, version of a downloaded APK.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The wired MAC (eth0) if there is one, else the WiFi MAC (wlan0, then WifiManager), in the
     * form "aa:bb:cc:dd:ee:ff"; "" when none can be read.
     */
    public static String getMacAddress(Context context) {
        // eth0 comes first, so a box with both interfaces reports its wired MAC even while on
        // WiFi.
        String mac = getInterfaceMac("eth0");
        if (mac == null) {
            mac = getInterfaceMac("wlan0");
        }
        if (mac == null && context != null) {
            // Application context, so the system service is not tied to an activity.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    // Since Android 6 this returns a fixed placeholder, not the device's address.
                    mac = info.getMacAddress();
                }
            }
        }
        // Lower-cased so every source gives the same form.
        return mac == null ? "" : mac.toLowerCase();
    }

    private static String getInterfaceMac(String name) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(name);
            byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
            // A missing interface or one without a hardware address gives null, and the caller
            // tries the next source.
            if (address == null || address.length == 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // A negative byte prints as two unsigned hex digits, e.g. (byte) 0xAB gives "ab"
                // and -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a SecurityException, counts as no address.
            return null;
        }
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or null.
     */
    public static String getLocalIP() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces come in the system's order, so with several up the first match wins.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.loge("DeviceUtils", "getLocalIP " + e);
        }
        return null;
    }

    /**
     * versionName of the APK file at apkPath, or null if it cannot be parsed.
     */
    public static String getVersionNameFromApk(Context context, String apkPath) {
        // Flags 0 read only basic fields such as versionName. A missing or non-APK file gives
        // null.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.versionName;
    }
}
