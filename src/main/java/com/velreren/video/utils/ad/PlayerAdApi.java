/*
 * Builds an ad request URL and fetches it synchronously. The host comes from a domain resolved
 * once when the class loads. requestAd fills a 20-slot argument array with caller IDs, device
 * details, fixed values and a random UUID, formats it into a query template, and returns the HTTP
 * response text. It blocks the calling thread, which is why AdLoader calls it from its own thread.
 */
package com.velreren.video.utils.ad;

import android.content.Context;
import android.os.Build;

import com.velreren.ads.AdItemInfo;
import com.velreren.video.pingback.PingbackBase;
import com.velreren.video.utils.DeviceUtils2;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

import java.util.UUID;

public final class PlayerAdApi
{

    private static String cupidHost;
    private static String logTag = "PlayerSdk/PlayerAdApi";

    static 
    {
        // Resolved once at class load and reused for every request.
        cupidHost = PlayerSdkUtils.resolveDomain(PlayerSdkUtils.DomainType.AD);
    }

    public static String requestAd(Context context,String vrsAlbumId,String vrsTvId,String vrsVid, String vrsChannelId,String vd, String vn, String sdkVersion, String extra)
    {
        StringBuilder builder = new StringBuilder("http://");
        String host = (new StringBuilder("mixer.cupid.")).append(cupidHost).toString();
        builder.append(host);
        String path = "/mixer?a=%s&b=%s&c=%s&d=%s&e=%s&f=%s&g=%s&h=%s&i=%s&j=%s&k=%s&l=%s&m=%s&n=%s&o=%s&p=%s&vd=%s&vn=%s&r=%s";
        builder.append(path);
        // The logged URL is the template with its placeholders still unfilled, because formatting
        // happens later.
        if (LogUtils.mIsDebug)
        {
            String tag = logTag;
            String message = (new StringBuilder("getAdUrl: return=")).append(builder.toString()).toString();
            LogUtils.d(tag, message);
        }
        Object args[] = new Object[20];
        // The MAC address without colons is sent in two slots, index 0 and index 13.
        args[0] = DeviceUtils2.getMacAddressNoColon(context);
        args[1] = vrsTvId;
        args[2] = null;
        args[3] = "qc_100001_100145";
        args[4] = PlayerSdkUtils.buildDomainKey();
        args[5] = vrsVid;
        args[6] = PlayerSdkUtils.getDeviceIp();
        args[7] = vrsAlbumId;
        args[8] = "gtv";
        args[9] = null;
        args[10] = vrsChannelId;
        args[11] = PlayerSdkUtils.getRegisterId();
        args[12] = Build.MODEL;
        args[13] = DeviceUtils2.getMacAddressNoColon(context);
        // A new random UUID is made for each call, so this value differs from one request to the
        // next.
        args[14] = UUID.randomUUID().toString();
        args[15] = "-1";
        args[16] = vd;
        args[17] = vn;
        args[18] = sdkVersion;
        args[19] = extra;
        String template = builder.toString();
        String url = PingbackBase.formatUrl(template,  args);
        String response = AdItemInfo.httpGet(context, url);
        if (LogUtils.mIsDebug)
        {
            String tag = logTag;
            String message = (new StringBuilder("getAd: response=")).append(response.toString()).toString();
            LogUtils.d(tag, message);
        }
        return response;
    }
    
   
}
