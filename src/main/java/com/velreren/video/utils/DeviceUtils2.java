/*
 * Finds the device MAC address and checks whether any media codec handles E-AC-3 audio.
 * getMacAddress tries the eth0 sysfs file first and then the Wi-Fi connection info, and keeps the
 * result in cachedMac for later calls. getMacAddressNoColon builds on it: it strips separators,
 * uppercases the text and passes it to AdItemInfo.encodeMac. isEac3Supported stands alone; it
 * walks the platform codec list and logs what it finds.
 */
package com.velreren.video.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.velreren.ads.AdItemInfo;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class DeviceUtils2 {

    static {
        String[] errCodes = {"E000000", "E000006", "E000007", "E000011", "E000012", "E000013", "E000020", "E000021",
                "E000022", "E000023", "E000025", "E000026", "E000027", "E000028", "E000029", "E000030", "E000031",
                "E000033", "E000034", "E000035", "E000036", "E000038", "E000039", "E000040", "E000041", "E000042",
                "E000044", "E000048", "E000057", "E000058", "E000059", "E000060", "E000061", "E000062", "E000063",
                "E000064", "E000065", "E000066"};
        String[] vipErrCodes = {"100", "201", "201", "202", "204", "315001", "201", "201", "201", "201", "315001",
                "315001", "315001", "315001", "315001", "315001", "100", "315002", "315001", "315001", "315002",
                "315001", "315001", "100", "315003", "315002", "315002", "201", "315003", "315003", "315003",
                "315003", "315003", "315003", "315003", "315003", "315003", "202"};
    }

    /** mac address */
    private static String cachedMac;

    /**
     * Get the encoded mac-address value.
     * 
     * @param context the context to retrieve the mac address
     * @return the encoded address value, built without '-', ':' and '.'
     */
    public final static String getMacAddressNoColon(Context context) {
        // getMacAddress returns "" rather than null when both sources fail, so the replaceAll
        // chain below cannot meet a null.
        String mac = getMacAddress(context);
        // Removes the three separator styles and uppercases the rest, e.g. "aa:bb-cc.dd:ee:ff"
        // becomes "AABBCCDDEEFF".
        mac = mac.replaceAll("-", "").replaceAll(":", "").replaceAll("\\.", "").toUpperCase();
        mac = AdItemInfo.encodeMac(mac);
        return mac;
    }

    @TargetApi(16)
    public static boolean isEac3Supported() {
        boolean ret = false;
        // MediaCodecList and getCodecInfoAt exist only from API level 16, so older devices always
        // get false.
        if (Build.VERSION.SDK_INT >= 16) {

            // There is no early exit. Every codec, encoder or decoder, is visited and its types
            // logged, and one match anywhere makes the result true.
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                String[] types = info.getSupportedTypes();
                for (final String mime : types) {
                    LogUtils.d("SysUtils", "type: " + mime);
                    // Both MIME spellings count as E-AC-3 support. The profile/level loop below
                    // only logs and does not affect the result.
                    if (mime.equals("audio/eac3") || mime.equals("audio/ec3")) {
                        MediaCodecInfo.CodecCapabilities cap = info.getCapabilitiesForType(mime);
                        LogUtils.d("SysUtils", "Mime:" + mime + " ProfileLevels size:"
                                + cap.profileLevels.length);
                        for (int j = 0; j < cap.profileLevels.length; j++) {
                            LogUtils.d("SysUtils", "Mime:" + mime + " profile:"
                                    + cap.profileLevels[j].profile + " level:"
                                    + cap.profileLevels[j].level);
                        }
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Get the mac-address.
     * 
     * @param context the context to get the mac-address
     * @return the mac-address
     */
    public static String getMacAddress(Context context) {
        String textMacAddr;
        // Only a non-empty cached value is reused. A null or "" result is stored but fails this
        // test, so a failed lookup is retried on every call.
        if (!StringUtils2.isAllEmpty(cachedMac)) {
            textMacAddr = cachedMac;            
        } else {
            // eth0 is preferred. The Wi-Fi lookup runs only when the sysfs read yields nothing.
            textMacAddr = readMacFromSysFile();
            if (StringUtils2.isAllEmpty(textMacAddr)) {
                textMacAddr = getWifiMacAddress(context
                        .getApplicationContext());
            }
            cachedMac = textMacAddr;
            // cachedMac may hold null here. Only the returned value is replaced with "".
            if (null == textMacAddr) {
                textMacAddr = "";
            }
            LogUtils.d("SysUtils", "getMacAddr() returns" + textMacAddr);
        }
        return textMacAddr;
    }

    public static String readMacFromSysFile() {		
        StringBuffer buf = new StringBuffer();
        Reader reader = null;		
        try {
            // Example: the file holds "aa:bb:cc:dd:ee:ff\n", 18 chars. That fits in one 20-char
            // read, so len is 18 and the chunk is kept, and trim() later drops the newline.
            reader = new InputStreamReader(new FileInputStream("/sys/class/net/eth0/address"));
            char[] buffer = new char[20];
            int len = 0;
            // A read that fills all 20 chars and does not end in '\r' is dropped whole. Only
            // shorter chunks, or full chunks ending in '\r', reach buf.
            while ((len = reader.read(buffer)) != -1) {
                // a full chunk not ending with '\r' is skipped
                if (len == buffer.length && buffer[buffer.length - 1] != '\r') {
                    continue;
                }
                for (int i = 0; i < len; i++) {
                    if (buffer[i] != '\r') {
                        buf.append(buffer[i]);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing file, is logged. The method still returns what was
            // collected so far, usually "".
            LogUtils.e("SysUtils", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        // trim() removes the trailing newline and any spaces that the '\r' filter left in place.
        return buf.toString().trim();
    }

    /**
     * Get the mac-address from wifi.
     * 
     * @param context the context get the mac-address
     * @return the mac-address
     */
    public static String getWifiMacAddress(Context context) {
        WifiInfo info;
        String macAddress = null;
        WifiManager wifiManager;
        try {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // A missing WifiManager, missing connection info, or any exception inside the try all
            // leave the result null.
            info = ((wifiManager == null) ? null : wifiManager.getConnectionInfo());
            if (info != null) {
                macAddress = info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

}
