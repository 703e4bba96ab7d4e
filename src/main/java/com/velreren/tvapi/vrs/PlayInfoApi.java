/*
 * Registers the playback, channel, playlist, recommendation, live-stream and score endpoints with
 * AdItemInfo at class initialization, after ApiSetup.init() has run, and keeps the callbacks for
 * the m3u8 and package-content requests in public fields. Most registrations use
 * VrsFilter.getInstance() as handler, and a few pass null. TmcM3u8Request builds the signed m3u8
 * url either by hashing locally or through NativeTmcPlayer. It remembers the tv id and session
 * cookie from its last four-argument build, so getHeaders and getConfigValue return them
 * afterwards.
 */
package com.velreren.tvapi.vrs;

import com.velreren.ads.AdItemInfo;
import com.velreren.tvapi.NativeTmcPlayer;
import com.velreren.tvapi.debug.DebugLog;
import com.velreren.tvapi.keys.ApiKeys;
import com.velreren.tvapi.tv2.Tv2Api;
import com.velreren.tvapi.vrs.filter.ApiUrls;
import com.velreren.tvapi.vrs.filter.ResultCallback;
import com.velreren.tvapi.vrs.filter.VrsConfig;
import com.velreren.tvapi.vrs.filter.VrsFilter;
import com.velreren.tvapi.vrs.url.MultiChannelLabelsRequest;
import com.velreren.tvapi.vrs.url.ParamUrl;
import com.velreren.tvapi.vrs.result.ApiResultChannelLabels;
import com.velreren.tvapi.vrs.result.ApiResultChannelListCarousel;
import com.velreren.tvapi.vrs.result.ApiResultChannelPlayList;
import com.velreren.tvapi.vrs.result.ApiResultChannelTable;
import com.velreren.tvapi.vrs.result.ApiResultCheckScore;
import com.velreren.tvapi.vrs.result.ApiResultDailyLabels;
import com.velreren.tvapi.vrs.result.ApiResultIChannelTable;
import com.velreren.tvapi.vrs.result.ApiResultLiveM3u8;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.tvapi.vrs.result.ApiResultMultiChannelLabels;
import com.velreren.tvapi.vrs.result.ApiResultPackageContent;
import com.velreren.tvapi.vrs.result.ApiResultPlayListQipu;
import com.velreren.tvapi.vrs.result.ApiResultProgramListCarousel;
import com.velreren.tvapi.vrs.result.ApiResultRecommendListQipu;
import com.velreren.tvapi.vrs.result.ApiResultSetInitMovie;
import com.velreren.tvapi.vrs.result.ApiResultUploadScore;
import com.velreren.tvapi.vrs.result.ApiResultVVScalePM;
import com.velreren.tvapi.vrs.result.ApiResultVideoInfo;
import com.velreren.video.api.ApiSetup;
import com.velreren.video.api.HttpHeaders;

import java.util.List;

public final class PlayInfoApi extends ApiBase
{
  /**
   * Assigned only in the static block: M3U8_FROM_TVID_VID comes from registerList and
   * PACKAGE_CONTENT_OF_ALBUM from register.
   */
  public static final ResultCallback<ApiResultM3u8> M3U8_FROM_TVID_VID;
  public static final ResultCallback<ApiResultPackageContent> PACKAGE_CONTENT_OF_ALBUM;

  static
  {
    // Runs before any registration in this block, so every request here is registered after
    // ApiSetup has been initialized.
    ApiSetup.init();
    // The m3u8 request is registered through registerList, with VrsFilter as its handler, and its
    // callback is kept in M3U8_FROM_TVID_VID.
    M3U8_FROM_TVID_VID = AdItemInfo.registerList(new TmcM3u8Request(ApiUrls.PLAY_M3U8), VrsFilter.getInstance(), ApiResultM3u8.class, "获取播放地址", true);
    AdItemInfo.register(new ParamUrl(ApiUrls.VV_SCALE_PM), VrsFilter.getInstance(), ApiResultVVScalePM.class, "各平台播放比");
    PACKAGE_CONTENT_OF_ALBUM = AdItemInfo.register(new ParamUrl(ApiUrls.PACKAGE_CONTENT), VrsFilter.getInstance(), ApiResultPackageContent.class, "产品包");
    AdItemInfo.register(new ParamUrl(ApiUrls.CHANNEL_TABLE), VrsFilter.getInstance(), ApiResultChannelTable.class, "频道列表");
    AdItemInfo.register(new ParamUrl(ApiUrls.ICHANNEL_TABLE), VrsFilter.getInstance(), ApiResultIChannelTable.class, "爱看频道列表");
    AdItemInfo.register(AdItemInfo.newRequest(ApiUrls.PLAYLIST_QIPU), VrsFilter.getInstance(), ApiResultPlayListQipu.class, "播单");
    AdItemInfo.register(AdItemInfo.newRequest(ApiUrls.PLAYLIST_QIPU_PAGED), VrsFilter.getInstance(), ApiResultPlayListQipu.class, "播单-分页获取");
    AdItemInfo.register(AdItemInfo.newRequest(ApiUrls.RECOMMEND_LIST), VrsFilter.getInstance(), ApiResultRecommendListQipu.class, "个性化推荐");
    AdItemInfo.register(AdItemInfo.newRequest(ApiUrls.GUESS_YOU_LIKE), VrsFilter.getInstance(), ApiResultRecommendListQipu.class, "猜你喜欢");
    AdItemInfo.register(AdItemInfo.newRequest(ApiUrls.DAILY_INFO), VrsFilter.getInstance(), ApiResultRecommendListQipu.class, "每日资询");

    // The four channel-label slots share one result type and one label and differ only by url.
    AdItemInfo.register(AdItemInfo.newRequest(ApiUrls.CHANNEL_LABELS_1), VrsFilter.getInstance(), ApiResultChannelLabels.class, "资源位");
    AdItemInfo.register(AdItemInfo.newRequest(ApiUrls.CHANNEL_LABELS_2), VrsFilter.getInstance(), ApiResultChannelLabels.class, "资源位");
    AdItemInfo.register(AdItemInfo.newRequest(ApiUrls.CHANNEL_LABELS_3), VrsFilter.getInstance(), ApiResultChannelLabels.class, "资源位");
    AdItemInfo.register(AdItemInfo.newRequest(ApiUrls.CHANNEL_LABELS_4), VrsFilter.getInstance(), ApiResultChannelLabels.class, "资源位");
    
    AdItemInfo.register(new ParamUrl(ApiUrls.CHANNEL_PLAYLIST), VrsFilter.getInstance(), ApiResultChannelPlayList.class, "频道下的播单");
    AdItemInfo.register(new ParamUrl(ApiUrls.DAILY_LABELS), VrsFilter.getInstance(), ApiResultDailyLabels.class, "每日资讯标签");
    // Registered with a null handler instead of VrsFilter, as are RECOMMEND_ALBUM_DETAILS, the
    // score, video-info and carousel program requests below.
    AdItemInfo.register(new ParamUrl(ApiUrls.SET_INIT_MOVIE), null, ApiResultSetInitMovie.class, "电影个性化推荐初始化");
    AdItemInfo.register(AdItemInfo.newRequest(ApiUrls.MOVIE_RECOMMEND_LIST), VrsFilter.getInstance(), ApiResultRecommendListQipu.class, "电影个性化推荐");
    AdItemInfo.register(AdItemInfo.newRequest(ApiUrls.RECOMMEND_ALBUM_DETAILS), null, ApiResultRecommendListQipu.class, "获取个性化推荐下的专辑详情");
    // Live and paid-live m3u8 use registerList like the on-demand m3u8, but pass false where that
    // one passes true.
    AdItemInfo.registerList(new ParamUrl(ApiUrls.LIVE_M3U8), VrsFilter.getInstance(), ApiResultLiveM3u8.class, "获取直播播放地址", false);
    AdItemInfo.registerList(new ParamUrl(ApiUrls.PAY_LIVE_M3U8), VrsFilter.getInstance(), ApiResultLiveM3u8.class, "获取付费直播播放地址", false);

    AdItemInfo.register(new ParamUrl(ApiUrls.UPLOAD_SCORE), null, ApiResultUploadScore.class, "上传评分");
    AdItemInfo.register(new ParamUrl(ApiUrls.CHECK_SCORE), null, ApiResultCheckScore.class, "检查用户评分");
    AdItemInfo.register(new MultiChannelLabelsRequest(ApiUrls.MULTI_CHANNEL_LABELS), VrsFilter.getInstance(), ApiResultMultiChannelLabels.class, "获取多个资源位");
    AdItemInfo.register(new ParamUrl(ApiUrls.VIDEO_INFO), null, ApiResultVideoInfo.class, "获取视频信息");
    AdItemInfo.register(AdItemInfo.newRequest(ApiUrls.CHANNEL_LIST_CAROUSEL), VrsFilter.getInstance(), ApiResultChannelListCarousel.class, "轮播频道列表");
    AdItemInfo.register(new ParamUrl(ApiUrls.PROGRAM_LIST_CAROUSEL), null, ApiResultProgramListCarousel.class, "轮播节目单列表");
    AdItemInfo.register(new ParamUrl(ApiUrls.CAROUSEL_CURRENT_AND_NEXT), null, ApiResultProgramListCarousel.class, "获取轮播台当前视频和下一个视频的信息");
  }

  public static final class TmcM3u8Request
    implements VrsConfig
  {
    private String url = null;
    /**
     * Created only if local signing was off at construction and the native library loaded;
     * otherwise it stays null and no native signature is made.
     */
    private NativeTmcPlayer tmcPlayer;
    /**
     * Set from args[3] by each four-argument buildUrl and read by getHeaders; before the first
     * such build it is null, so the header becomes "P00001=null".
     */
    private String sessionCookie = null;
    /**
     * Tv id (args[0]) of the last four-argument build, returned by getConfigValue.
     */
    private String tvId = null;

    public TmcM3u8Request(String url) {
      this.url = url;
      try {
        // The flag is read here and again in buildUrl; if it was true here, no native player
        // exists, so a later false reading leaves the signature empty.
        if (!Tv2Api.getInstance().useLocalSign())
          this.tmcPlayer = new NativeTmcPlayer();
      }
      catch (UnsatisfiedLinkError error)
      {
        // A missing native library is only logged, so construction, and with it the static
        // registration block, still completes with tmcPlayer null.
        error.printStackTrace();
      }
    }

    @Override
    public final String buildUrl(String... args) {
      // Any count other than four returns the host-rewritten base url and leaves sessionCookie and
      // tvId from the previous build unchanged.
      if ((args == null) || (args.length != 4)) {
        return ApiBase.albumHolder.rewriteHost(this.url);
      }
      // The same time string feeds both the signature and the url, so it is read once.
      String time = String.valueOf(Tv2Api.getInstance().getLocalTime());
      DebugLog.debug("localTime","time=" + time);
      // Stays empty when the native path has no player or throws.
      String sign = "";
      DebugLog.debug("gM3u8SignLocal","gM3u8SignLocal=" + Tv2Api.getInstance().useLocalSign());
      ApiKeys apiKeys = AdItemInfo.keysFor(Tv2Api.getInstance().getKeys());
      if (Tv2Api.getInstance().useLocalSign()) {
        // Sign locally from time, sign key and tv id
        StringBuffer signSource = new StringBuffer();
        // For example, time "1000", sign key K and tv id "t1" hash the string "1000Kt1".
        signSource.append(time);
        signSource.append(apiKeys.getSignKey());
        signSource.append(args[0]);
        sign = AdItemInfo.digest(signSource.toString());
      }
      else
      {
        try
        {
          if (this.tmcPlayer != null) {
            // Native signing takes the tmc key, time, tv id and app secret, in that order.
            sign = this.tmcPlayer.tmc(Tv2Api.getInstance().getTmcKey(), time, args[0], apiKeys.getAppSecret());
            DebugLog.debug("tmc_player","sc=" + sign);
          }
        }
        catch (UnsatisfiedLinkError error)
        {
          error.printStackTrace();
        }
      }
      // Nine values in this order: tv id, args[1], time, sign, args[2], app secret, VrsFilter auth
      // id, the literal "0" and Tv2Api's extra value.
      String str = ApiBase.buildUrl(this.url, new String[] { args[0], args[1], time, sign, args[2], apiKeys.getAppSecret(), VrsFilter.getInstance().getAuthId(), "0", Tv2Api.getInstance().getExtra() });
      // Stored only after the url string is built; getHeaders and getConfigValue read these, so
      // they give the values of the latest four-argument build.
      this.sessionCookie = args[3];
      this.tvId = args[0];
      return str;
    }

    @Override
    public final List<String> getHeaders()
    {
      // A fresh header set on each call, holding only the session cookie under the name P00001.
      HttpHeaders headers = new HttpHeaders();
      headers.add("Cookie", "P00001=" + this.sessionCookie);
      // VrsFilter is handed the header list as a side effect before the list is returned.
      VrsFilter.getInstance().setUrlList(headers.toList());
      return headers.toList();
    }

    /**
     * Null until a four-argument buildUrl has run.
     */
    @Override
    public final String getConfigValue() { return this.tvId; }
  }
}
