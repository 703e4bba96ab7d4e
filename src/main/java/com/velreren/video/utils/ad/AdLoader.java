/*
 * Fetches an ad on a new thread and hands the raw response to a listener. loadAd logs its inputs
 * in debug mode, then starts a thread that calls PlayerAdApi.requestAd and passes an AdResult to
 * the listener from that worker thread, not from the caller's thread.
 */
package com.velreren.video.utils.ad;

import android.content.Context;

import com.velreren.video.utils.LogUtils;

public final class AdLoader
{
    public static interface AdListener
    {

        public abstract void onAdLoaded(AdResult result);
    }


    private AdListener listener;

    public AdLoader(AdListener listener)
    {
        this.listener = listener;
    }

    public final void loadAd(final Context context, final String vrsAlbumId, final String vrsChannelId, final String vrsTvId, final String vrsVid, final String vd, final String vn, final String sdkVersion, final String extra)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.i("PlayerSdk/AdController", (new StringBuilder("getAd(vrsAlbumId:")).append(vrsAlbumId).append(", vrsTvId:").append(vrsTvId).append(", vrsVid:").append(vrsVid).append(", vrsChannelId:").append(vrsChannelId).append(", vd:").append(vd).append(", vn:").append(vn).append(", sdkVersion:").append(sdkVersion).toString());
        }
        (new Thread() {
            public final void run()
            {
                AdResult result;
                result = new AdResult();
                // Any exception from the request is swallowed, so on failure the listener still
                // gets a result whose data is null.
                try
                {
                	result.data = PlayerAdApi.requestAd(context,vrsAlbumId, vrsTvId, vrsVid,  vrsChannelId, vd,  vn,  sdkVersion, extra);
                }
                catch (Exception exception)
                {
                }
                // With a null listener the result is dropped.
                if (listener != null)
                {
                    listener.onAdLoaded(result);
                }
            }
        }).start();
    }

}
