/*
 * Provides the shared machinery behind every pingback: escaping and formatting URL templates,
 * building the common query fragment, and dispatching requests through HttpDispatcherProvider.
 * initDeviceInfo derives a hashed device id and writes a fixed fragment to StatsConfig.userAgent.
 * buildCommonParams then prepends that fragment to a fresh &rn value on each request.
 * dispatchPingback adds platform, client IP and window fields, sends asynchronously and can mirror
 * partner traffic; under monkey testing it is skipped unless a system property allows it. Device
 * facts come from the eth0 address file, Wi-Fi info, screen metrics and a reflected
 * system-property lookup.
 */
package com.velreren.video.pingback;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.velreren.ads.AdItemInfo;
import com.velreren.video.api.HttpCallback;
import com.velreren.video.api.http.HttpDispatcherProvider;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Random;

public class PingbackBase
{
    /**
     * Sent as the nu field; initDeviceInfo turns the initial empty value into "0", and nothing
     * here changes it afterwards.
     */
    private static String newUserFlag = "";

    protected static void sendPingback(String sessionInfo)
    {
        dispatchPingback(sessionInfo + buildCommonParams());
    }

    /**
     * Same suffix as sendPingback, returned instead of sent, and each call draws a fresh &rn
     * value.
     */
    protected static String appendSessionParams(String url)
    {
        return url + buildCommonParams();
    }

    private static String buildCommonParams()
    {
        String userAgent = StatsConfig.userAgent;
        // Falls back to the eth0 address when StatsConfig.deviceModel is empty.
        String deviceId = normalizeDeviceId(StatsConfig.deviceModel);
        long timestamp = System.currentTimeMillis() / 1000L;
        // The rn value joins the cleaned device id, the Unix time in seconds and a random number
        // below 9999 as text, so id a1b2, time 123 and draw 45 give a1b212345.
        String res = deviceId + timestamp;
        // Seeded with the current millisecond, so two calls in the same millisecond draw the same
        // number.
        Random r = new Random(System.currentTimeMillis());
        res = res + r.nextInt(9999);

        return userAgent + formatUrl("&rn=%s", new Object[] { res });
    }

    public static String formatUrl(String paramString, Object... paramArrayOfObject) {
        // A null array returns the template unchanged.
        if (paramArrayOfObject != null) {
            for (int i = 0; i < paramArrayOfObject.length; i++) {
                // Elements are replaced in place with their encoded form, so the caller's array
                // changes, and any element that is not a String throws ClassCastException.
                paramArrayOfObject[i] = urlEncode((String)paramArrayOfObject[i]);
            }

            // String.format throws when the template has more %s slots than values, while extra
            // values are ignored.
            paramString = String.format(paramString, paramArrayOfObject);
        }

        return paramString;
    }

    private static String urlEncode(String url) {
        String res = "";
        // Null and empty input both yield an empty string, as does an encoding failure, so absent
        // values appear as empty query fields.
        if ((url != null) && (!url.equals(""))) {
            try {
                res = URLEncoder.encode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e("urlEncode", e.getMessage());
            }
        }

        return res;
    }

    public static void initDeviceInfo() {
        String u1 = StatsConfig.playerVersion;

        // The device id is computed once and cached in StatsConfig.playerVersion, and a non-empty
        // value there is reused as is.
        if (AdItemInfo.isAllEmpty(new String[] { u1 })) {
            String macAddress = readMacAddress();
            if (!AdItemInfo.isAllEmpty(new String[] { macAddress })) {
                // Lowercasing and stripping dashes, colons and dots makes AA:BB-cc.DD and aabbccdd
                // hash to the same id.
                macAddress = macAddress.toLowerCase();
                macAddress = macAddress.replaceAll("-", "");
                macAddress = macAddress.replaceAll(":", "");
                macAddress = macAddress.replaceAll("\\.", "");

                u1 = "tv_" + AdItemInfo.digest(macAddress);
            }
            else {
                String mac = "";
                if (StatsConfig.appContext != null)
                {
                    // Reached only when the eth0 file gave nothing; without StatsConfig.appContext
                    // this lookup is skipped and mac stays empty.
                    WifiManager wifi = (WifiManager)StatsConfig.appContext.getSystemService("wifi");
                    WifiInfo info = wifi.getConnectionInfo();
                    mac = info.getMacAddress();
                    if ((mac == null) || (mac.equals(""))) {
                        mac = "";
                    }
                }
                if (!AdItemInfo.isAllEmpty(new String[] { mac })) {
                    mac = mac.toLowerCase();
                    mac = mac.replaceAll("-", "");
                    mac = mac.replaceAll(":", "");
                    mac = mac.replaceAll("\\.", "");

                    u1 = "tv_" + AdItemInfo.digest(mac);
                }
                else {
                    // Used when neither source yields an address: a fixed string is stripped and
                    // hashed the same way, so every such device gets the same id.
                    String str2 = "00:00:00:00:00:00";
                    str2 = str2.replaceAll("-", "");
                    str2 = str2.replaceAll(":", "");
                    str2 = str2.replaceAll("\\.", "");
                    u1 = "tv_" + AdItemInfo.digest(str2);
                }
            }

            StatsConfig.playerVersion = u1;
        }

        if ("".equals(newUserFlag)) {
            newUserFlag = "0";
        }

        String p = "3";
        String p1 = "31";
        String p2 = "312";
        String firmver = "";

        String v = StatsConfig.channelName;

        String dt = StatsConfig.videoId;

        String pu = StatsConfig.albumId;

        String hwver = Build.MODEL;
        // Spaces in the model name become dashes before encoding.
        hwver = hwver.replace(" ", "-");

        // formatUrl encodes all ten values, and because firmver is empty its field is sent blank.
        StatsConfig.userAgent = formatUrl("&pf=%s&p=%s&p1=%s&u=%s&nu=%s&v=%s&dt=%s&pu=%s&firmver=%s&hwver=%s", new Object[] { p, p1, p2, u1, newUserFlag, v, dt, pu, firmver, hwver });

        // StatsConfig.deviceId receives the screen size, or an empty string when there is no
        // context.
        StatsConfig.deviceId = getScreenResolution(StatsConfig.appContext);
    }

    private static String normalizeDeviceId(String deviceId) {
        String str = deviceId;
        try {
            // An empty id triggers a read of the eth0 address, cached in StatsConfig.deviceModel
            // so later calls skip the file once it has returned a value.
            if ((deviceId == null) || (deviceId.equals(""))) {
                str = readMacAddress();
                StatsConfig.deviceModel = str;
            }
            str = str.replaceAll("-", "");
            str = str.replaceAll(":", "");
            str = str.replaceAll("\\.", "");
            // Any exception yields an empty id.
            return str; } catch (Exception localException) {
            localException.printStackTrace();
        }
        return "";
    }

    private static String readMacAddress() {
        String res = "";
        InputStreamReader in = null;
        try {
            StringBuffer sb = new StringBuffer();
            char[] buf = new char[20];

            in = new InputStreamReader(new FileInputStream(
                    "/sys/class/net/eth0/address"));
            int read;
            while ((read = in.read(buf)) != -1) {
                if (read == buf.length && buf[buf.length - 1] != '\r') {
                    System.out.print(buf);
                }
                else {
                    for (int i = 0; i < read; i++) {
                        if (buf[i] != '\r') {
                            sb.append(buf[i]);
                        }
                    }
                }
            }
            // trim removes the newline that ends the sysfs file, along with any other surrounding
            // whitespace.
            res = sb.toString().trim();
        } catch (Exception e) {
            // A missing file or any read error yields an empty string.
            res = "";
        } finally {
            // Runs on every path, including when the stream never opened and in is still null.
            closeQuietly(in);
        }

        return res;
    }

    /**
     * Close failures are swallowed so cleanup cannot replace the read result.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        }
        catch (Exception e) {
        }
    }

    private static void dispatchPingback(String url)
    {
        // Under monkey tests pingbacks are sent only when the system property allows it
        if (ActivityManager.isUserAMonkey()) {
            // getSystemProperty returns an empty string on failure, which does not equal "open",
            // so the pingback is dropped.
            boolean sendFlag = getSystemProperty(StatsConfig.appContext, "monkey.pingback.open").equals("open");
            if (!sendFlag) {
                return;
            }
        }

        // Find the method that called into QiyiPingBack, for the log line
        StackTraceElement[] stackArray = new Throwable().getStackTrace();
        String caller = null;
        if ((stackArray != null) && (stackArray.length > 0)) {
            StackTraceElement temp = null;
            // caller takes the method of the frame just before the first matching frame; it stays
            // null when no frame matches or the very first one does, and it is used only in the
            // success log.
            StackTraceElement[] arrayOfStackTraceElement1 = stackArray; int j = stackArray.length; for (int i = 0; i < j; i++) { StackTraceElement sta = arrayOfStackTraceElement1[i];
                if ((sta.getClassName().contains("QiyiPingBack")) && (temp != null)) {
                    caller = temp.getMethodName();
                    break;
                }

                temp = sta;
            }
        }

        final String caller1 = caller;
        try {
            // Ordinary pingbacks get platform id, client IP and window mode appended; URLs
            // containing tmpstats.gif get only the last two, and only when they also carry the
            // type=skipad131210 pair.
            if (!url.contains("tmpstats.gif"))
            {
                url = url + 
                        "&p2=" + 
                        StatsConfig.platformId + 
                        "&hu=" + 
                        StatsConfig.clientIp + 
                        "&window_disable=" + 
                        StatsConfig.mode;
            } else {
                if (url.contains("type=skipad131210")) {
                    url = url + 
                            "&hu=" + 
                            StatsConfig.clientIp + 
                            "&window_disable=" + 
                            StatsConfig.mode;
                }
            }
            // Copied to a final local so the callback can log the exact URL that was sent.
            final String app = url;

            // The request is asynchronous; a failure only prints a stack trace, and the pingback
            // is not retried.
            HttpDispatcherProvider.getDispatcher().request(url, new HttpCallback() {
                @Override
                public final void onError(Exception paramAnonymousException) {
                    paramAnonymousException.printStackTrace();
                }

                @Override
                public final void onSuccess(String body) {
                    Log.d("PingbackLog", caller1 + ": " + app);
                }
            }
            , "pingback");
            // Partner-host pingbacks are also sent to the partner's own endpoint
            if (StatsConfig.initialized) {
                // Only URLs on the first partner host are mirrored, with that host swapped for the
                // mirror path, and only when StatsConfig.initialized is true, which
                // PingbackManager.setDebugMode sets.
                String sourceIp = null;
                if (url.contains("msg.partner-one.example")) {
                    sourceIp = url.replace("msg.partner-one.example", "pb.partner-mirror.example/mirror_pb");
                }
                if (sourceIp != null)
                {
                    final String mirror = sourceIp;

                    HttpDispatcherProvider.getDispatcher().request(sourceIp, new HttpCallback() {
                        @Override
                        public final void onError(Exception paramAnonymousException) {
                            paramAnonymousException.printStackTrace();
                        }

                        @Override
                        public final void onSuccess(String body) {
                            Log.d("PingbackLog", caller1 + ": " + mirror); } }
                    , "pingback mirror");
                }
            }
        } catch (Exception e) {
            // Errors while building or queuing a request are printed, and the pingback is dropped.
            e.printStackTrace();
        }
    }

    @SuppressLint({"DefaultLocale"})
    protected static String getScreenResolution(Context context) {
        String res = "";
        if (context != null) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int height = context.getResources().getDisplayMetrics().heightPixels;

            // Width by height in pixels, for example 1920x1080.
            res = String.format("%dx%d", new Object[] { Integer.valueOf(width), Integer.valueOf(height) });
         }
        return res;
    }

    private static String getSystemProperty(Context paramContext, String paramString) {
        String str = "";
        try {
            @SuppressWarnings("rawtypes")
            Class localClass = paramContext.getClassLoader()
                    .loadClass("android.os.SystemProperties");

            // Looks up android.os.SystemProperties.get(String) by reflection, and any failure,
            // including a null context, leaves the empty result.
            Method localMethod = localClass.getMethod("get", new Class[] { String.class });
            Object[] arrayOfObject = { new String(paramString) };
            // get is static, so the object passed to invoke is ignored.
            str = (String)localMethod.invoke(localClass, arrayOfObject);
        }
        catch (Exception localException) {
        }
        return str;
    }
}
