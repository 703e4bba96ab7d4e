/*
 * Builds the full GET URL for each server call. Each public method passes a path and its own
 * name/value pairs to build. build prefixes the server address and /cinema, appends the pairs in
 * order, then appends the shared identity and device parameters. Those shared values, and the
 * server address, are read anew on every call, so a URL built before login carries the old token
 * and uid, and a changed cinema.server applies from the next URL.
 */
package com.ixrerix.tv.cinema.dao.net;

import com.ixrerix.tv.cinema.BuildConfig;
import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.config.CinemaConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 服务端接口地址
 * <p>服务器地址取自系统属性cinema.server，默认http://127.0.0.1:18480。</p>
 * <p>每个地址都带上请求参数及公共参数（用户token/uid、设备mac/ip/serial、渠道号、uuid、版本号）。</p>
 */
public final class ApiUrls {

    /** 服务器地址的系统属性名 */
    public static final String SERVER_PROPERTY = "cinema.server";

    public static final String DEFAULT_SERVER = "http://127.0.0.1:18480";

    private static final String API_PATH = "/cinema";

    /**
     * Throwing here prevents instances, even through reflection.
     */
    private ApiUrls() {
        throw new UnsupportedOperationException();
    }

    /**
     * 服务器地址，末尾不带"/"
     */
    public static String getBaseUrl() {
        // The default applies only when the property is absent. An empty value gives an empty
        // base, and URLs then start at /cinema.
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /************************************* 内容 *************************************/

    public static String getContentListUrl(int filmType) {
        // The int is turned into text by String.valueOf inside append.
        return build("/content/list", "type", filmType);
    }

    public static String getContentDetailUrl(String contentId) {
        return build("/content/detail", "contentId", contentId);
    }

    public static String getVideoInfoUrl(String contentId) {
        return build("/content/video", "contentId", contentId);
    }

    public static String getPrevueListUrl(String contentId) {
        return build("/content/prevues", "contentId", contentId);
    }

    public static String getCodeStreamUrl(String albumId, String tvId) {
        // The method's albumId is sent under the name albumId, not cpAlbumId.
        return build("/content/codestreams", "albumId", albumId, "tvId", tvId);
    }

    /************************************* 收藏 *************************************/

    public static String getCollectionUrl(int pageNum, int pageSize) {
        // pageNum is sent under the name pageNo.
        return build("/collection/list", "pageNo", pageNum, "pageSize", pageSize);
    }

    public static String getIsCollectUrl(String contentId) {
        return build("/collection/check", "contentId", contentId);
    }

    public static String getAddCollectUrl(String contentId) {
        return build("/collection/add", "contentId", contentId);
    }

    public static String getCancelCollectUrl(String contentId) {
        return build("/collection/cancel", "contentId", contentId);
    }

    /************************************* 播放记录 *************************************/

    public static String getRecoderUrl(String contentId, String albumId, String tvId) {
        return build("/record/get", "contentId", contentId, "albumId", albumId, "tvId", tvId);
    }

    public static String getUploadRecoderUrl(String contentId, String albumId, String tvId, long duration, long playTime) {
        // The long values are sent as plain decimal numbers.
        return build("/record/upload", "contentId", contentId, "albumId", albumId, "tvId", tvId,
                "duration", duration, "playTime", playTime);
    }

    /************************************* 消息、心跳、升级、IP *************************************/

    public static String getMessageListUrl(int pageNo, int pageSize) {
        return build("/message/list", "pageNo", pageNo, "pageSize", pageSize);
    }

    public static String getHeatBeatUrl() {
        // Carries only the shared parameters, giving
        // …/cinema/user/heartbeat?token=…&uid=…&…&version=….
        return build("/user/heartbeat");
    }

    public static String getUpgradeUrl(int versionCode, String packageName) {
        return build("/app/upgrade", "versionCode", versionCode, "packageName", packageName);
    }

    public static String getIpUrl() {
        return build("/ip");
    }

    /************************************* 登录 *************************************/

    public static String getVerificationCodeUrl(String phoneNum) {
        return build("/user/verifycode", "phoneNum", phoneNum);
    }

    public static String getPhoneLoginUrl(String phoneNum, String authCode, int loginType) {
        return build("/user/login", "phoneNum", phoneNum, "authCode", authCode, "loginType", loginType);
    }

    public static String getWechatLoginUrl(String openId, int loginType) {
        return build("/user/wechatlogin", "openId", openId, "loginType", loginType);
    }

    public static String getQrcodeUrl() {
        return build("/user/wechatqrcode");
    }

    public static String getExitUrl() {
        return build("/user/logout");
    }

    /************************************* 计费 *************************************/

    public static String getIsPayFilmUrl(String contentId) {
        return build("/pay/check", "contentId", contentId);
    }

    public static String getProductsListUrl(String contentId, int type) {
        return build("/pay/products", "contentId", contentId, "type", type);
    }

    public static String getOrderUrl(String pId, int paySource) {
        return build("/pay/order", "pId", pId, "paySource", paySource);
    }

    public static String getQueryOrderUrl(String pollingCode) {
        return build("/pay/query", "pollingCode", pollingCode);
    }

    public static String getPayListUrl(int pageNum, int pageSize) {
        return build("/pay/orders", "pageNo", pageNum, "pageSize", pageSize);
    }

    /**
     * 拼接地址：服务器地址 + 路径 + 请求参数（name, value成对） + 公共参数
     */
    private static String build(String path, Object... params) {
        // '?' is always appended, and it is never left dangling, because the shared parameters
        // always follow.
        StringBuilder url = new StringBuilder(getBaseUrl()).append(API_PATH).append(path).append('?');
        // Stepping by two with i + 1 < length drops a trailing name that has no value. For
        // example, ("a", 1, "b") appends only a=1. A name that is not a String throws
        // ClassCastException at the cast.
        for (int i = 0; i + 1 < params.length; i += 2) {
            append(url, (String) params[i], params[i + 1]);
        }
        // A null token or uid is sent as an empty value (token=&uid=), not left out.
        append(url, "token", CinemaUser.token);
        append(url, "uid", CinemaUser.uid);
        // macNumEncode已做过URL编码，不能再编码
        url.append("mac=").append(CinemaConfig.macNumEncode == null ? "" : CinemaConfig.macNumEncode).append('&');
        append(url, "ip", CinemaConfig.IP);
        append(url, "serial", CinemaConfig.serial);
        append(url, "resolution", CinemaConfig.resolution);
        append(url, "partnerCode", BuildConfig.PARTNER_CODE);
        append(url, "uuid", BuildConfig.UUID);
        append(url, "appName", CinemaConfig.APP_NAME);
        append(url, "version", BuildConfig.VERSION_CODE);
        // Removes the '&' left by the last shared parameter. There is always exactly one, since
        // every append ends with it.
        url.setLength(url.length() - 1);
        return url.toString();
    }

    private static void append(StringBuilder url, String name, Object value) {
        // String.valueOf renders the ints and longs passed by the callers, and null becomes "" so
        // that the key is still sent.
        url.append(name).append('=').append(encode(value == null ? "" : String.valueOf(value))).append('&');
    }

    /**
     * Every JVM supports UTF-8, so the catch branch is not reached in practice. Spaces come out as
     * '+'.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
