/*
 * Requests ads for the current playback and reports ad events to an AdTracker. requestAd builds
 * query parameters from PlaybackInfo, fetches the response through the player's AdFetcher, and
 * lets the tracker parse it. parseAdData then turns the tracker's slots into an AdInfo. Each
 * notify method forwards one playback event to the same tracker. That tracker is created once in
 * the constructor for the playback's tv id, and parseAdData reads the parsed response back from
 * it.
 */
package com.velreren.video.player.player.ad;

import com.velreren.ads.AdItemInfo;
import com.velreren.ads.AdSlot;
import com.velreren.ads.AdTracker;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.player.IHybridPlayer;
import com.velreren.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

final class AdObserver {
    private IHybridPlayer.AdFetcher playerListener;
    private PlaybackInfo videoInfo;
    private String sessionId;
    private String deviceId;
    private AdTracker adSdk;

    public AdObserver(IHybridPlayer.AdFetcher listener, PlaybackInfo auth, String sessionId, String deviceId) {
        this.playerListener = listener;
        this.videoInfo = auth;
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        // auth must not be null, since its tv id is read here.
        this.adSdk = new AdTracker(deviceId, "AD_PARTNER_ID_PLACEHOLDER", auth.getTvId(), this.sessionId, this.deviceId);
    }

    /**
     * Returns null when the fetcher reports UNKNOWN, the response is not valid JSON, no slots come
     * back, or the slots fail to convert. reportLoad is sent before the fetch on every call.
     */
    public final AdInfo requestAd(long startTime, long timeout) {
        // Default ad video type, used when the definition is null (code -1) or its code is not 3,
        // 4 or 5.
        int i = 8;

        AdInfo adInfo = null;
        String tvid = this.videoInfo.getTvId();
        String channelId = String.valueOf(this.videoInfo.getChannelId());
        String vid = this.videoInfo.getVrsTvId();
        Definition quality = this.videoInfo.getDefinition();
        int bid = quality != null ? quality.getCode() : -1;
        // Maps the definition code to the ad video type.
        switch (bid) {
            case 3:
                i = 16;
                break;
            case 4:
                i = 18;
                break;
            case 5:
                i = 20;
                break;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdObserver", "getAdVid(" + bid + ") return " + i);
        }
        String adVid = String.valueOf(i);
        String apiver = AdTracker.getVersion();
        String stime = String.valueOf(startTime);
        String etime = String.valueOf(timeout);
        this.adSdk.reportLoad();
        String playAd = this.playerListener.fetchAd(tvid, channelId, vid, adVid, stime, etime, apiver, "1");
        // The literal UNKNOWN is reported as an HTTP error, and no parsing is attempted.
        if ("UNKNOWN".equals(playAd)) {
            this.adSdk.reportHttpError();
        } else {
            try {
                // getSlots and getAdItems are read only after parseResponse has been given this
                // response.
                this.adSdk.parseResponse(playAd, vid, adVid, channelId);
                List<AdSlot> adSlots = this.adSdk.getSlots();
                if (!AdItemInfo.isEmpty(adSlots)) {
                    adInfo = parseAdData(adSlots);
                }
            } catch (JSONException e) {
                LogUtils.w("AdObserver", "Why jason is wrong? " + playAd, e);
            }
        }
        return adInfo;
    }

    public final void notifyAdStarted(int duration) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdObserver", "onAdStarted(" + duration + ")");
        }
        this.adSdk.reportImpression(duration);
    }

    public final void notifyAdCompleted(int duration) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdObserver", "onAdCompleted(" + duration + ")");
        }
        this.adSdk.reportAdStop(duration);
    }

    public final void notifyAdError(int duration) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdObserver", "onAdError(" + duration + ")");
        }
        this.adSdk.reportAdError(duration);
    }

    public final void notifyFirstQuartile(int duration) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdObserver", "onAdFirstQuartile(" + duration + ")");
        }
        this.adSdk.reportFirstQuartile(duration);
    }

    public final void notifySecondQuartile(int duration) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdObserver", "onAdSecondQuartile(" + duration + ")");
        }
        this.adSdk.reportMidpoint(duration);
    }

    public final void notifyThirdQuartile(int duration) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdObserver", "onAdThirdQuartile(" + duration + ")");
        }
        this.adSdk.reportThirdQuartile(duration);
    }

    /**
     * Unlike the other notify methods, this one passes no duration and calls sendPingbacks.
     */
    public final void notifyAdStop() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdObserver", "onAdStop()");
        }
        this.adSdk.sendPingbacks();
    }

    /**
     * Each slot's duration is added to the total, and each of its items becomes an AdItem; both
     * are scaled by 1000. For example, a slot of 15 holding items of 5 and 10 gives a total of
     * 15000 and item durations of 5000 and 10000. Any exception discards the partial list and
     * yields null.
     */
    private AdInfo parseAdData(List<AdSlot> adSlots) {
        List<AdItem> adItems = new ArrayList<AdItem>();
        int totalDuration = 0;
        AdInfo adInfo;
        try {
            int size = adSlots.size();
            for (int i = 0; i < size; i++) {
                AdSlot adSlot = adSlots.get(i);
                List<AdItemInfo> itemInfos = this.adSdk.getAdItems(adSlot.getId());
                totalDuration += adSlot.getDuration() * 1000;
                for (AdItemInfo itemInfo : itemInfos) {
                    AdItem adItem = new AdItem(itemInfo.getId(), itemInfo.getDuration() * 1000, itemInfo.getUrl());
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("AdObserver", "parseAdData() create item " + adItem);
                    }
                    adItems.add(adItem);
                }
            }
            adInfo = new AdInfo(adItems, totalDuration);
        } catch (Exception e) {
            LogUtils.w("AdObserver", "parseAdData() why parse fail???", e);
            adInfo = null;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdObserver", "parseAdData() return " + adInfo);
        }
        return adInfo;
    }
}
