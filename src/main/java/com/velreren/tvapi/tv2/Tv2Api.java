/*
 * Builds the endpoint calls from a few factories that pair each path with a UrlBuilder, its result
 * class and either the ApiFilter singleton or no filter. createApi uses ApiKeyHeaderProvider,
 * createGrayApi FullHeaderProvider and createUnsignedApi NoHeaderProvider with no filter, while
 * createDeviceCheckApi wraps a GrayTestProvider in a DeviceCheckRequest. PLAY_AUTH, PUSH_ALBUM,
 * PUSH_EPISODE_LIST and DEVICE_CHECK_SIGNED use providers of their own. Where a provider uses the
 * auth id or API key, it reads it from ApiFilter each time a URL is built, not when the call is
 * created, so later device-check results reach calls already built. GrayTestProvider uses ApiBase
 * defaults instead.
 */
package com.velreren.tvapi.tv2;

import com.velreren.ads.AdItemInfo;
import com.velreren.tvapi.tv2.constants.ApiPaths;
import com.velreren.tvapi.tv2.devicecheck.DeviceCheckRequest;
import com.velreren.tvapi.tv2.result.ApiResultAlbum;
import com.velreren.tvapi.tv2.result.ApiResultAlbumList;
import com.velreren.tvapi.tv2.result.ApiResultChannelList;
import com.velreren.tvapi.tv2.result.ApiResultCode;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.tvapi.tv2.result.ApiResultEpisodeList;
import com.velreren.tvapi.tv2.result.ApiResultHotWords;
import com.velreren.tvapi.tv2.result.ApiResultLet2kb;
import com.velreren.tvapi.tv2.result.ApiResultManInfo;
import com.velreren.tvapi.tv2.result.ApiResultPlayFlag;
import com.velreren.tvapi.tv2.result.ApiResultPushAlbum;
import com.velreren.tvapi.tv2.result.ApiResultSysTime;
import com.velreren.tvapi.tv2.result.ApiResultTabInfo;
import com.velreren.tvapi.tv2.result.ApiResultVrsEpisodeList;
import com.velreren.tvapi.tv2.result.ApiResultVrsTv2TvQId;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one ApiCall per endpoint. The calls are built in static initializers in field order, and
 * each call binds its UrlBuilder, result class and filter once.
 */
public final class Tv2Api extends ApiBase {

    /** 设备鉴权 **/
    public static final ApiCall<ApiResultDeviceCheck> DEVICE_CHECK = createDeviceCheckApi(ApiPaths.DEVICE_CHECK,
            ApiResultDeviceCheck.class,
            "设备鉴权");

    /** 设备鉴权(带版本参数) **/
    private static final ApiCall<ApiResultDeviceCheck> DEVICE_CHECK_WITH_VER = createDeviceCheckApi(ApiPaths.DEVICE_CHECK_WITH_VER,
            ApiResultDeviceCheck.class,
            "设备鉴权");

    /**
     * Signed device-check URL builder used by DEVICE_CHECK_SIGNED; it keeps path and apkVer in
     * fields between calls, so one instance carries state from each valid call into the next.
     */
    final static class DeviceCheckProvider implements UrlBuilder {
        private String path;
        private String apkVer;

        public DeviceCheckProvider(String path) {
            this.path = path;
        }

        @Override
        public String buildUrl(String... params) {
            String url = null;
            // Valid args must hold at least three entries, since params[2] becomes the apkVer
            // header. Three params select DEVICE_CHECK and four select DEVICE_CHECK_WITH_VER; any
            // other count reuses whichever path the last call left, so a four-param call followed
            // by a five-param call signs both against DEVICE_CHECK_WITH_VER.
            if (isValidArgs(params)) {
                apkVer = params[2];
                if (params.length == 3) {
                    path = ApiPaths.DEVICE_CHECK;
                } else if (params.length == 4) {
                    path = ApiPaths.DEVICE_CHECK_WITH_VER;
                }
                url = buildSignedUrl(path, params);
            } else {
                // Invalid args give an unsigned URL with the ApiFilter auth id, and apkVer keeps
                // its last value.
                url = ApiBase.buildUrl(path, ApiFilter.getInstance().getAuthId());
            }

            return url;
        }

        @Override
        public List<String> getHeaders() {
            List<String> headers = new ArrayList<String>(1);
            // Before any valid buildUrl call apkVer is null, and string concatenation then yields
            // "apkVer:null".
            headers.add("apkVer:" + apkVer);
            return headers;
        }
    }

    /** 设备鉴权(不经过过滤器) **/
    private static final ApiCall<ApiResultDeviceCheck> DEVICE_CHECK_SIGNED = AdItemInfo.create(new DeviceCheckProvider(ApiPaths.DEVICE_CHECK), ApiResultDeviceCheck.class, null, "设备鉴权", false);

    /**
     * Device-check calls build their URL with a GrayTestProvider, which uses the ApiBase default
     * auth id and headers, rather than DeviceCheckProvider, and they hand the ApiFilter singleton
     * to DeviceCheckRequest.
     */
    private static ApiCall<ApiResultDeviceCheck> createDeviceCheckApi(String path, Class<ApiResultDeviceCheck> resultClass,
            String desc) {
        final GrayTestProvider urlProvider = new GrayTestProvider(path);
        final ApiFilter apiFilter = ApiFilter.getInstance();
        final ApiCall<ApiResultDeviceCheck> api = new DeviceCheckRequest<ApiResultDeviceCheck>(urlProvider, resultClass,
                apiFilter, desc);
        return api;
    }

    /** 频道列表 **/
    private static final ApiCall<ApiResultChannelList> CHANNEL_LIST = createApi(ApiPaths.CHANNEL_LIST,
            ApiResultChannelList.class,
            "频道列表", true);
    /** 专辑详情 **/
    public static final ApiCall<ApiResultAlbum> ALBUM_DETAIL = createApi(ApiPaths.ALBUM_DETAIL,
            ApiResultAlbum.class,
            "专辑详情", false);
    /** 专辑列表 **/
    private static final ApiCall<ApiResultAlbumList> ALBUM_LIST = createApi(ApiPaths.ALBUM_LIST,
            ApiResultAlbumList.class,
            "专辑列表", true);

    /**
     * Play auth builds its URL the same way ApiKeyHeaderProvider does; only its headers differ,
     * coming from getHeadersForAuth.
     */
    public static final ApiCall<ApiResultCode> PLAY_AUTH = AdItemInfo.create(new PlayAuthProvider(ApiPaths.PLAY_AUTH), ApiResultCode.class, ApiFilter.getInstance(), "播放鉴权", false);

    static final class PlayAuthProvider implements UrlBuilder {
        private String path;

        public PlayAuthProvider(String path) {
            this.path = path;
        }

        @Override
        public String buildUrl(String... params) {
            // The auth id comes from getAuthId(), which falls back to the "<AUTHID>" placeholder.
            // ApiFilter.interceptUrl later fills that placeholder in.
            return isValidArgs(params) ? ApiBase.buildUrl(path, ApiFilter.getInstance().getAuthId(), params) : ApiBase.buildUrl(path, ApiFilter.getInstance().getAuthId());
        }

        @Override
        public List<String> getHeaders() {
            // getHeadersForAuth returns the same qyid, apiKey and apkVer entries as getHeaders.
            return ApiFilter.getInstance().getHeadersForAuth();
        }
    }

    /** 搜索 **/
    private static final ApiCall<ApiResultAlbumList> SEARCH = createApi(ApiPaths.SEARCH,
            ApiResultAlbumList.class,
            "搜索", true);
    /** 剧集列表 **/
    private static final ApiCall<ApiResultEpisodeList> EPISODE_LIST = createApi(ApiPaths.EPISODE_LIST,
            ApiResultEpisodeList.class,
            "剧集列表", true);

    /** 推片 **/
    private static final ApiCall<ApiResultPushAlbum> PUSH_ALBUM = AdItemInfo.create(new PushAlbumProvider(ApiPaths.PUSH_ALBUM), ApiResultPushAlbum.class, ApiFilter.getInstance(), "推片", false);

    /**
     * Signs the URL with the API key and a fixed "0" argument ahead of any params, where most
     * other providers use the auth id.
     */
    static final class PushAlbumProvider implements UrlBuilder {
        private String path;

        public PushAlbumProvider(String path) {
            this.path = path;
        }

        @Override
        public String buildUrl(String... params) {
            // getApiKey is used rather than the raw field, so an empty key is passed on as the
            // placeholder string.
            return isValidArgs(params) ? buildSignedUrl(path, ApiFilter.getInstance().getApiKey(), "0", params) : buildSignedUrl(path, ApiFilter.getInstance().getApiKey(), "0");
        }

        @Override
        public List<String> getHeaders() {
            return ApiFilter.getInstance().getHeaders();
        }
    }

    /** 推片下使用的剧集列表 **/
    private static final ApiCall<ApiResultVrsEpisodeList> PUSH_EPISODE_LIST = AdItemInfo.create(new EpisodeListProvider(ApiPaths.PUSH_EPISODE_LIST), ApiResultVrsEpisodeList.class, ApiFilter.getInstance(), "推片下使用的剧集列表", true);

    /**
     * Builds the same arguments as PushAlbumProvider (API key, "0", then params) but through the
     * unsigned ApiBase.buildUrl.
     */
    static final class EpisodeListProvider implements UrlBuilder {
        private String path;

        public EpisodeListProvider(String path) {
            this.path = path;
        }

        @Override
        public String buildUrl(String... params) {
            return isValidArgs(params) ? ApiBase.buildUrl(path, ApiFilter.getInstance().getApiKey(), "0", params) : ApiBase.buildUrl(path, ApiFilter.getInstance().getApiKey(), "0");
        }

        @Override
        public List<String> getHeaders() {
            return ApiFilter.getInstance().getHeaders();
        }
    }

    /** 热词 **/
    private static final ApiCall<ApiResultHotWords> HOT_WORDS = createApi(ApiPaths.HOT_WORDS,
            ApiResultHotWords.class,
            "热词", false);

    /** 推荐词 **/
    private static final ApiCall<ApiResultHotWords> RECOMMEND_WORDS = createApi(ApiPaths.RECOMMEND_WORDS,
            ApiResultHotWords.class,
            "推荐词", false);

    /** 按人物搜索 **/
    private static final ApiCall<ApiResultAlbumList> SEARCH_BY_PERSON = createApi(ApiPaths.SEARCH_BY_PERSON,
            ApiResultAlbumList.class,
            "按人物搜索", true);

    /** 播放地址添加唯一id的标示 **/
    private static final ApiCall<ApiResultPlayFlag> PLAY_FLAG = createApi(ApiPaths.PLAY_FLAG,
            ApiResultPlayFlag.class,
            "播放地址添加唯一id的标示", false);

    /** 灰度测试 **/
    public final static ApiCall<ApiResultDeviceCheck> GRAY_TEST = createGrayApi(ApiPaths.GRAY_TEST, ApiResultDeviceCheck.class, "灰度测试");

    private final static ApiCall<ApiResultDeviceCheck> GRAY_TEST_WITH_VER = createGrayApi(ApiPaths.GRAY_TEST_WITH_VER, ApiResultDeviceCheck.class, "灰度测试");

    /** vrs id 转换 qipuid **/
    public static final ApiCall<ApiResultVrsTv2TvQId> VRS_TO_QIPU_ID = createUnsignedApi(ApiPaths.VRS_TO_QIPU_ID,
            ApiResultVrsTv2TvQId.class, "VRS ID转 QIPU ID");

    /** 排行榜 **/
    private static final ApiCall<ApiResultAlbumList> RANK_LIST = createApi(ApiPaths.RANK_LIST,
            ApiResultAlbumList.class, "排行榜", false);

    /** 最新热榜 **/
    private static final ApiCall<ApiResultAlbumList> LATEST_HOT_LIST = createApi(ApiPaths.LATEST_HOT_LIST,
            ApiResultAlbumList.class, "最新热榜", false);

    /** 系统时间 **/
    private static final ApiCall<ApiResultSysTime> SYS_TIME = createApi(ApiPaths.SYS_TIME,
            ApiResultSysTime.class, "系统时间", false);

    /** 厂商合作查询接口 **/
    private static final ApiCall<ApiResultManInfo> MAN_INFO = createUnsignedApi(ApiPaths.MAN_INFO, ApiResultManInfo.class,
            "Acme厂商合作查询接口");

    /**
     * 软键盘关联接口
     */
    private static final ApiCall<ApiResultLet2kb> LET2KB = createApi(ApiPaths.LET2KB, ApiResultLet2kb.class, "软键盘关联接口", false);

    /**
     * TV首页TAB接口
     */
    private static final ApiCall<ApiResultTabInfo> TAB_INFO = createApi(ApiPaths.TAB_INFO, ApiResultTabInfo.class, "TV首页TAB接口", false);


    /**
     * Standard factory: the auth id goes into the URL, headers come from ApiFilter.getHeaders,
     * ApiFilter is also the interceptor, and renewable is passed unchanged to AdItemInfo.create.
     */
    private static <T extends ApiResult> ApiCall<T> createApi(String path, Class<T> resultClass, String desc, boolean renewable) {
        final ApiKeyHeaderProvider urlProvider = new ApiKeyHeaderProvider(path);
        final ApiFilter apiFilter = ApiFilter.getInstance();
        final ApiCall<T> api = AdItemInfo.create(urlProvider, resultClass, apiFilter, desc, renewable);
        return api;
    }

    /**
     * Calls from this factory pass null instead of ApiFilter and use NoHeaderProvider, whose URLs
     * carry the auth id only when the args are not valid.
     */
    private static <T extends ApiResult> ApiCall<T> createUnsignedApi(String path, Class<T> resultClass, String desc) {
        final NoHeaderProvider urlProvider = new NoHeaderProvider(path);
        final ApiCall<T> api = AdItemInfo.create(urlProvider, resultClass, null, desc, false);
        return api;
    }

    /**
     * Same as createApi except that the provider adds the ov header and renewable is always true.
     */
    private static <T extends ApiResult> ApiCall<T> createGrayApi(String path, Class<T> resultClass, String desc) {
        final FullHeaderProvider urlProvider = new FullHeaderProvider(path);
        final ApiFilter apiFilter = ApiFilter.getInstance();
        final ApiCall<T> api = AdItemInfo.create(urlProvider, resultClass, apiFilter, desc, true);
        return api;
    }


    /**
     * Used by every createApi call; the auth id is read on each buildUrl, so it reflects the
     * latest value stored in ApiFilter.
     */
    final static class ApiKeyHeaderProvider implements UrlBuilder {
        private String path;

        public ApiKeyHeaderProvider(String path) {
            this.path = path;
        }

        @Override
        public String buildUrl(String... params) {
            return isValidArgs(params) ? ApiBase.buildUrl(path, ApiFilter.getInstance().getAuthId(), params) : ApiBase.buildUrl(path, ApiFilter.getInstance().getAuthId());
        }

        @Override
        public List<String> getHeaders() {
            return ApiFilter.getInstance().getHeaders();
        }
    }

    /**
     * Takes the auth id and extra header values from ApiBase's getDefaultAuthId and
     * getDefaultHeaders instead of ApiFilter. Its headers come from the static getOvHeaders, which
     * has no apiKey entry, so interceptConfigs finds nothing to replace.
     */
    final static class GrayTestProvider implements UrlBuilder{
        private String path;

        public GrayTestProvider(String path) {
            this.path = path;
        }

        @Override
        public String buildUrl(String... params) {
            return isValidArgs(params) ? ApiBase.buildUrl(path, getDefaultAuthId(), getDefaultHeaders(), params) : ApiBase.buildUrl(path, getDefaultAuthId(), getDefaultHeaders());
        }

        @Override
        public List<String> getHeaders() {
            return ApiFilter.getOvHeaders();
        }
    }

    /**
     * URLs match ApiKeyHeaderProvider's; only the headers differ, adding ov through
     * getFullHeaders.
     */
    final static class FullHeaderProvider implements UrlBuilder{
        private String path;

        public FullHeaderProvider(String path) {
            this.path = path;
        }

        @Override
        public String buildUrl(String... params) {
            return isValidArgs(params) ? ApiBase.buildUrl(path, ApiFilter.getInstance().getAuthId(), params) : ApiBase.buildUrl(path, ApiFilter.getInstance().getAuthId());
        }

        @Override
        public List<String> getHeaders() {
            return ApiFilter.getInstance().getFullHeaders();
        }
    }

    final static class NoHeaderProvider implements UrlBuilder{
        private String path;

        public NoHeaderProvider(String path) {
            this.path = path;
        }

        @Override
        public String buildUrl(String... params) {
            // Valid args form the whole argument list with no auth id; only the fallback adds one.
            return isValidArgs(params) ? ApiBase.buildUrl(path, params) : ApiBase.buildUrl(path, ApiFilter.getInstance().getAuthId());
        }

        @Override
        public List<String> getHeaders() {
            // Returns null rather than an empty list; ApiFilter.interceptConfigs passes a null
            // list back unchanged.
            return null;
        }
    }

}
