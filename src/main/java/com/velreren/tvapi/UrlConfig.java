/*
 * Holds the base URLs of the various web services as static, non-final fields, so subclasses and
 * callers can read or reassign them. Most fields are protected, but cacheVideoUrl and mixerUrl are
 * public. setBaseHost does not touch any of these fields. It only forwards the host to the Tv2Api
 * singleton, which keeps its own base-host setting.
 */
package com.velreren.tvapi;

import com.velreren.tvapi.tv2.Tv2Api;

public class UrlConfig {

    /**
     * Each base URL ends with "/", so callers can append a relative path directly.
     */
    protected static String itvDataUrl = "http://data2.itv.mediahub.example/itv/";
    protected static String dataBaseUrl = "http://data2.itv.mediahub.example/";
    protected static String tmtsCacheUrl = "http://cache.m.mediahub.example/tmts/";
    public static String cacheVideoUrl = "http://cache.video.videohub.example/";
    protected static String dataVideoUrl = "http://data.video.videohub.example/";
    public static String mixerUrl = "http://mixer.video.mediahub.example/";
    protected static String servVipUrl = "http://serv.vip.videohub.example/services/";
    protected static String servVipRootUrl = "http://serv.vip.mediahub.example/";
    protected static String apiVipUrl = "http://api.vip.mediahub.example/services/";
    protected static String qisuUrl = "http://qisu.video.videohub.example/r/qisu/";
    protected static String subscriptionDingyueUrl = "http://subscription.mediahub.example/dingyue/api/";
    protected static String subscriptionApisUrl = "http://subscription.mediahub.example/apis/";
    protected static String recommendUrcUrl = "http://nl.rcd.mediahub.example/apis/urc/";
    protected static String recommendRemoteUrl = "http://l.rcd.mediahub.example/apis/tvrc/";
    protected static String passportUrl = "http://passport.mediahub.example/apis/";
    /**
     * The passport and cm passport services each have an HTTP and an HTTPS base URL that share the
     * same path.
     */
    protected static String passportHttpsUrl = "https://passport.mediahub.example/apis/";
    protected static String cloudPushUrl = "http://cloudpush.mediahub.example/apis/";
    protected static String cmPassportUrl = "http://cm.passport.mediahub.example/apis/";
    protected static String cmPassportHttpsUrl = "https://cm.passport.mediahub.example/apis/";
    protected static String storeUrl = "http://store.mediahub.example/";
    protected static String papaqUrl = "https://papaq.mediahub.example/";
    protected static String qiyuUrl = "http://qiyu.mediahub.example/";
    protected static String scoreUrl = "http://score.video.mediahub.example/";
    protected static String pdataUrl = "http://pdata.video.videohub.example/";
    protected static String cacheVipUrl = "http://cache.vip.videohub.example/";
    protected static String itvVideoUrl = "http://itv.video.mediahub.example/";

    /**
     * Changes only the Tv2Api singleton's base host. Every URL field above keeps its current
     * value.
     */
    public static void setBaseHost(final String host) {
        Tv2Api.getInstance().setBaseHost(host);
    }

}
