/*
 * Registers the favorites and watch-history endpoints with AdItemInfo when the class is
 * initialized, and supplies the URL builders that sign some of them. Most endpoints are registered
 * twice, once with AuthHandler.getInstance() as handler for the logged-in case and once with a
 * null handler for the anonymous case, as their labels say. The nested builders take positional
 * arguments, add a digest or an ApiSigner signature, and pass the values to ApiBase.buildUrl. With
 * the wrong argument count most builders fall back to the host-rewritten base url, while
 * KeepaliveRequest returns null.
 */
package com.velreren.tvapi.vrs;

import com.velreren.ads.AdItemInfo;
import com.velreren.tvapi.tv2.Tv2Api;
import com.velreren.tvapi.vrs.filter.ApiSigner;
import com.velreren.tvapi.vrs.filter.ApiUrls;
import com.velreren.tvapi.vrs.filter.AuthHandler;
import com.velreren.tvapi.vrs.filter.ResultCallback;
import com.velreren.tvapi.vrs.url.ParamUrl;
import com.velreren.tvapi.vrs.result.ApiResultCode;
import com.velreren.tvapi.vrs.result.ApiResultCollectList;
import com.velreren.tvapi.vrs.result.ApiResultHistoryAlbumInfos;
import com.velreren.tvapi.vrs.result.ApiResultHistoryList;
import com.velreren.tvapi.vrs.result.ApiResultHistoryListForUser;
import com.velreren.tvapi.vrs.result.ApiResultHistoryTvInfo;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.video.api.UrlBuilder;

import java.util.List;

public final class FavoriteHistoryApi extends ApiBase
{
  /**
   * Callbacks returned by the register overload without the trailing boolean; Java requires these
   * static finals to be assigned in the static block below, so they are set once the class has
   * been initialized.
   */
  public static final ResultCallback<ApiResultKeepaliveInterval> keepaliveIntervalRequest;
  public static final ResultCallback<ApiResultKeepaliveInterval> keepaliveSendRequest;
  /**
   * Shares its result type with the keepalive requests and is built by KeepaliveRequest, whose
   * secure_check_vip branch matches its url.
   */
  public static final ResultCallback<ApiResultKeepaliveInterval> CHECK_VIP_ACCOUNT;

  static
  {
    AdItemInfo.register(new ParamUrl(ApiUrls.COLLECT_CHECK), AuthHandler.getInstance(), ApiResultCode.class, "检查收藏", false);
    AdItemInfo.register(new ParamUrl(ApiUrls.COLLECT_CHECK_ANONYMOUS), null, ApiResultCode.class, "检查收藏(未登陆)", false);
    AdItemInfo.register(new ClearFavoritesRequest(ApiUrls.COLLECT_CLEAR), AuthHandler.getInstance(), ApiResultCode.class, "清空收藏记录", false);
    AdItemInfo.register(new ClearFavoritesRequest(ApiUrls.COLLECT_CLEAR_ANONYMOUS), null, ApiResultCode.class, "清空收藏记录(未登陆)", false);
    // List endpoints pass true as the last argument, as do the history list endpoints below, while
    // single-record requests pass false.
    AdItemInfo.register(AdItemInfo.newListRequest(ApiUrls.COLLECT_LIST), AuthHandler.getInstance(), ApiResultCollectList.class, "获取收藏列表", true);
    AdItemInfo.register(AdItemInfo.newListRequest(ApiUrls.COLLECT_LIST_ANONYMOUS), null, ApiResultCollectList.class, "获取收藏列表(未登陆)", true);

    AdItemInfo.register(new AlbumFavoriteRequest(ApiUrls.COLLECT_CANCEL), AuthHandler.getInstance(), ApiResultCode.class, "取消收藏", false);
    AdItemInfo.register(new AlbumFavoriteRequest(ApiUrls.COLLECT_CANCEL_ANONYMOUS), null, ApiResultCode.class, "取消收藏(未登陆)" , false);
    AdItemInfo.register(new AlbumFavoriteRequest(ApiUrls.COLLECT_ADD), AuthHandler.getInstance(), ApiResultCode.class, "收藏专辑（登陆）", false);
    AdItemInfo.register(new AlbumFavoriteRequest(ApiUrls.COLLECT_ADD_ANONYMOUS), null, ApiResultCode.class, "收藏专辑(未登陆)" , false);
    // Merging favorites and merging play history (next line) are registered only with AuthHandler
    // and have no anonymous counterpart.
    AdItemInfo.register(new MergeFavoritesRequest(ApiUrls.COLLECT_MERGE), AuthHandler.getInstance(), ApiResultCode.class, "合并收藏", false);
    AdItemInfo.register(new ParamUrl(ApiUrls.HISTORY_MERGE), AuthHandler.getInstance(), ApiResultCode.class, "合并播放记录", false);
    AdItemInfo.register(new ParamUrl(ApiUrls.COLLECT_UPDATE_REMIND_ANONYMOUS), null, ApiResultHistoryList.class, "收藏记录更新提醒（未登陆）", false);
    AdItemInfo.register(new ParamUrl(ApiUrls.COLLECT_UPDATE_REMIND), AuthHandler.getInstance(), ApiResultHistoryList.class, "收藏记录更新提醒（登陆）", false);
    AdItemInfo.register(new ParamUrl(ApiUrls.HISTORY_ALBUM_INFO_ANONYMOUS), null, ApiResultHistoryTvInfo.class, "专辑播放记录信息（未登陆）", false);
    AdItemInfo.register(new ParamUrl(ApiUrls.HISTORY_ALBUM_INFO), AuthHandler.getInstance(), ApiResultHistoryTvInfo.class, "专辑播放记录信息（登陆）", false);
    AdItemInfo.register(new ParamUrl(ApiUrls.HISTORY_VIDEO_INFO_ANONYMOUS), null, ApiResultHistoryTvInfo.class, "视频播放记录信息（未登陆）", false);
    AdItemInfo.register(new ParamUrl(ApiUrls.HISTORY_VIDEO_INFO), AuthHandler.getInstance(), ApiResultHistoryTvInfo.class, "视频播放记录信息（登陆）", false);
    AdItemInfo.register(new ParamUrl(ApiUrls.HISTORY_CLEAR_ANONYMOUS), null, ApiResultCode.class, "清空播放记录（未登陆）", false);
    AdItemInfo.register(new ParamUrl(ApiUrls.HISTORY_CLEAR), AuthHandler.getInstance(), ApiResultCode.class, "清空播放记录（登陆）", false);
    AdItemInfo.register(new ParamUrl(ApiUrls.HISTORY_LIST_ANONYMOUS), null, ApiResultHistoryList.class, "播放记录列表（未登陆）", true);
    AdItemInfo.register(new ParamUrl(ApiUrls.HISTORY_LIST), AuthHandler.getInstance(), ApiResultHistoryList.class, "播放记录列表（登陆）", true);
    // Registered only with AuthHandler and mapped to ApiResultHistoryListForUser rather than
    // ApiResultHistoryList.
    AdItemInfo.register(new ParamUrl(ApiUrls.HISTORY_LIST_FOR_USER), AuthHandler.getInstance(), ApiResultHistoryListForUser.class, "播放记录列表（登陆）", true);
    AdItemInfo.register(new ParamUrl(ApiUrls.HISTORY_UPLOAD_ANONYMOUS), null, ApiResultCode.class, "上传播放记录（未登陆）", false);
    AdItemInfo.register(new ParamUrl(ApiUrls.HISTORY_UPLOAD), AuthHandler.getInstance(), ApiResultCode.class, "上传播放记录（登陆）", false);
    AdItemInfo.register(new ParamUrl(ApiUrls.HISTORY_ALBUM_INFOS), AuthHandler.getInstance(), ApiResultHistoryAlbumInfos.class, "一次查询多个专辑播放记录（登陆）", false);
    AdItemInfo.register(new ParamUrl(ApiUrls.HISTORY_ALBUM_INFOS_ANONYMOUS), null, ApiResultHistoryAlbumInfos.class, "一次查询多个专辑播放记录（未登陆）", false);
    AdItemInfo.register(new ParamUrl(ApiUrls.HISTORY_DELETE_ALBUM), AuthHandler.getInstance(), ApiResultCode.class, "删除单个专辑播放记录（登陆）", false);
    AdItemInfo.register(new ParamUrl(ApiUrls.HISTORY_DELETE_ALBUM_ANONYMOUS), null, ApiResultCode.class, "删除单个专辑播放记录（未登陆）", false);
    // From here on the overload without the trailing boolean is used, and its return value is kept
    // so callers can reach these requests through the public fields.
    keepaliveIntervalRequest = AdItemInfo.register(new ParamUrl(ApiUrls.KEEPALIVE_INTERVAL), null, ApiResultKeepaliveInterval.class, "获取心跳间隔时间");
    keepaliveSendRequest = AdItemInfo.register(new KeepaliveRequest(ApiUrls.KEEPALIVE), null, ApiResultKeepaliveInterval.class, "发送心跳");
    CHECK_VIP_ACCOUNT = AdItemInfo.register(new KeepaliveRequest(ApiUrls.SECURE_CHECK_VIP), null, ApiResultKeepaliveInterval.class, "验证vip帐号合法");
  }

  // Serves both the keepalive and the VIP check endpoints, chosen by the url.
  public static final class KeepaliveRequest
    implements UrlBuilder
  {
    /**
     * Endpoint url given at registration; buildUrl picks its branch by searching this string.
     */
    private String url = null;

    public KeepaliveRequest(String url)
    {
      this.url = url;
    }

    @Override
    public final String buildUrl(String... args)
    {
      // Keepalive branch with three args: ApiSigner.sign gets them plus the constant "28", and the
      // values passed on are args[0], "28", args[1], args[2], sign. For example, args (a, b, c)
      // give a, 28, b, c, sign(a, b, c, 28).
      if ((this.url.contains("keepalive.action")) && ((args != null) && (args.length == 3))) {
        String sign = ApiSigner.sign(args[0], args[1], args[2], "28");
        String url = ApiBase.buildUrl(this.url, new String[] { args[0], "28", args[1], args[2], sign });
        return url;
      }
      // VIP check branch with one arg: it is signed together with "28", and Tv2Api's extra value
      // is appended as the fourth value after the signature.
      if ((this.url.contains("secure_check_vip.action")) && ((args != null) && (args.length == 1))) {
        String sign = ApiSigner.sign(args[0], "28");
        String url = ApiBase.buildUrl(this.url, new String[] { args[0], "28", sign, Tv2Api.getInstance().getExtra() });
        return url;
      }
      // Any other url, any other argument count, or null args give null rather than a fallback
      // url.
      return null;
    }

    @Override
    public final List<String> getHeaders()
    {
      // No extra request headers are supplied by this builder.
      return null;
    }
  }

  public static final class ClearFavoritesRequest
    implements UrlBuilder
  {
    private String url = null;

    public ClearFavoritesRequest(String url)
    {
      this.url = url;
    }

    @Override
    public final String buildUrl(String... args)
    {
      // Without exactly one argument, only the base url with its host rewritten by albumHolder is
      // returned, and no parameter values are passed.
      if ((args == null) || (args.length != 1))
        return ApiBase.albumHolder.rewriteHost(this.url);

      // The single argument is sent followed by its digest; for example, args ("x") give the
      // values x, digest(x).
      return ApiBase.buildUrl(this.url, new String[] { args[0], AdItemInfo.digest(args[0]) });
    }

    @Override
    public final List<String> getHeaders()
    {
      return null;
    }
  }

  public static final class MergeFavoritesRequest
    implements UrlBuilder
  {
    private String url = null;

    public MergeFavoritesRequest(String url)
    {
      this.url = url;
    }

    @Override
    public final String buildUrl(String... args)
    {
      // Needs exactly two arguments; otherwise it falls back to the host-rewritten base url, as
      // ClearFavoritesRequest does.
      if ((args == null) || (args.length != 2))
        return ApiBase.albumHolder.rewriteHost(this.url);

      // Four values are passed: both args, the digest of the first arg, and a literal null in the
      // last position.
      return ApiBase.buildUrl(this.url, new String[] { args[0], args[1], AdItemInfo.digest(args[0]), null });
    }

    @Override
    public final List<String> getHeaders()
    {
      return null;
    }
  }

  public static final class AlbumFavoriteRequest
    implements UrlBuilder
  {
    private String url = null;

    public AlbumFavoriteRequest(String url)
    {
      this.url = url;
    }

    @Override
    public final String buildUrl(String... args)
    {
      // Needs exactly four arguments; otherwise the host-rewritten base url is returned.
      if ((args == null) || (args.length != 4))
        return ApiBase.albumHolder.rewriteHost(this.url);

      // Unlike the clear and merge builders, the digest is taken over the third argument, args[2],
      // and appended as the fifth value.
      return ApiBase.buildUrl(this.url, new String[] { args[0], args[1], args[2], args[3], AdItemInfo.digest(args[2]) });
    }

    @Override
    public final List<String> getHeaders()
    {
      return null;
    }
  }
}
