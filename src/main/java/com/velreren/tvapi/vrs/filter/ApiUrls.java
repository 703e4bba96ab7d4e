package com.velreren.tvapi.vrs.filter;

/**
 * URL templates of the vrs APIs (String.format). Builders: ParamUrl appends the device id and the
 * auth id after the caller's values ("deviceId=AUTHID" / "m=AUTHID" until a device check has
 * given one, which VrsFilter replaces); SignedUrl takes three values plus the type list; the
 * request classes in FavoriteHistoryApi and PlayInfoApi fill their own counts. The SDK's host
 * rewrite sends every host to the configured server.
 */
public final class ApiUrls {
	/**
	 * Holds only constants and is never instantiated.
	 */
	private ApiUrls() {
	}

	/**
	 * Each base ends with "/" so that templates append their paths directly.
	 */
	private static final String TMTS = "http://cache.m.mediahub.example/tmts/";
	private static final String VIP = "http://serv.vip.mediahub.example/services/";
	private static final String PASSPORT = "http://passport.mediahub.example/apis/";
	private static final String HISTORY = "http://l.rcd.mediahub.example/apis/tvrc/";
	private static final String SUBSCRIBE = "http://subscription.mediahub.example/dingyue/api/";
	private static final String CACHE = "http://cache.video.videohub.example/";
	private static final String PDATA = "http://pdata.video.videohub.example/";
	private static final String ITV = "http://itv.video.mediahub.example/";
	private static final String SCORE = "http://score.video.mediahub.example/";

	// ---- play path ----
	/** tv id, vid, time, sign, user id, app secret, auth id, nolimit, extra. */
	public static final String PLAY_M3U8 = TMTS + "%s/%s/?t=%s&sc=%s&uid=%s&src=%s&m=%s&nolimit=%s&ext=%s";
	/** album id, cookie, device id, auth id. */
	public static final String PACKAGE_CONTENT = VIP + "packageContent.action?aid=%s&P00001=%s&did=%s&deviceId=%s";
	/** device id, device id, auth id. */
	public static final String KEEPALIVE_INTERVAL = VIP + "keepaliveInterval.action?deviceId=%s&did=%s&m=%s";
	/** device id, agent type, client version, tv id, sign. */
	public static final String KEEPALIVE = VIP + "keepalive.action?deviceId=%s&agenttype=%s&version=%s&tvId=%s&sign=%s";
	/** cookie, agent type, sign, extra. */
	public static final String SECURE_CHECK_VIP = VIP + "secure_check_vip.action?authcookie=%s&agenttype=%s&sign=%s&ext=%s";
	/** tv id, vid, platform, device uuid, cookie, device id, auth id. */
	public static final String AUTH_VIP_VIDEO = VIP + "ck.action?tvId=%s&vid=%s&platform=%s&uuid=%s&P00001=%s&did=%s&deviceId=%s";

	// ---- passport ----
	/** cookie, user id. */
	public static final String ACCOUNT_INFO_URL = PASSPORT + "user/info.action?authcookie=%s&uid=%s";
	/** cookie, user id. */
	public static final String LOGOUT_URL = PASSPORT + "user/logout.action?authcookie=%s&uid=%s";
	/** account, agent, partner id, device id, auth id. */
	public static final String SUB_ACCOUNT_LOGIN = PASSPORT + "thirdparty/subaccount_login.action?account=%s&agent=%s&partner=%s&did=%s&deviceId=%s";
	/** account, agent, partner id, device id, auth id. */
	public static final String STORM_TV_LOGIN = PASSPORT + "thirdparty/stormtv_login.action?account=%s&agent=%s&partner=%s&did=%s&deviceId=%s";
	/** account, agent, partner id, device id, auth id. */
	public static final String THIRD_PARTY_LOGIN = PASSPORT + "thirdparty/login.action?account=%s&agent=%s&partner=%s&did=%s&deviceId=%s";

	// ---- favourites (collect) ----
	/** cookie, album id, device id, auth id. */
	public static final String COLLECT_CHECK = SUBSCRIBE + "collect/check?authcookie=%s&aid=%s&did=%s&deviceId=%s";
	/**
	 * Anonymous variant: ckuid takes the anonymous id where the signed-in template has the cookie.
	 * The remaining slots keep the same order, so one argument list fits both.
	 */
	public static final String COLLECT_CHECK_ANONYMOUS = SUBSCRIBE + "collect/check?ckuid=%s&aid=%s&did=%s&deviceId=%s";
	/** cookie, digest. */
	public static final String COLLECT_CLEAR = SUBSCRIBE + "collect/clear?authcookie=%s&sign=%s";
	public static final String COLLECT_CLEAR_ANONYMOUS = SUBSCRIBE + "collect/clear?ckuid=%s&sign=%s";
	/** cookie, page, size, types. */
	public static final String COLLECT_LIST = SUBSCRIBE + "collect/list?authcookie=%s&page=%s&size=%s&types=%s";
	public static final String COLLECT_LIST_ANONYMOUS = SUBSCRIBE + "collect/list?ckuid=%s&page=%s&size=%s&types=%s";
	/** cookie, album id, tv id, channel id, digest of tv id. */
	public static final String COLLECT_CANCEL = SUBSCRIBE + "collect/cancel?authcookie=%s&aid=%s&tvId=%s&cid=%s&sign=%s";
	public static final String COLLECT_CANCEL_ANONYMOUS = SUBSCRIBE + "collect/cancel?ckuid=%s&aid=%s&tvId=%s&cid=%s&sign=%s";
	public static final String COLLECT_ADD = SUBSCRIBE + "collect/add?authcookie=%s&aid=%s&tvId=%s&cid=%s&sign=%s";
	public static final String COLLECT_ADD_ANONYMOUS = SUBSCRIBE + "collect/add?ckuid=%s&aid=%s&tvId=%s&cid=%s&sign=%s";
	/** cookie, anonymous id, digest, (unused). */
	public static final String COLLECT_MERGE = SUBSCRIBE + "collect/merge?authcookie=%s&ckuid=%s&sign=%s&x=%s";
	/** cookie, device id, auth id. */
	public static final String COLLECT_UPDATE_REMIND = SUBSCRIBE + "collect/remind?authcookie=%s&did=%s&deviceId=%s";
	public static final String COLLECT_UPDATE_REMIND_ANONYMOUS = SUBSCRIBE + "collect/remind?ckuid=%s&did=%s&deviceId=%s";

	// ---- play history ----
	/** cookie, anonymous id, device id, auth id. */
	public static final String HISTORY_MERGE = HISTORY + "history/merge?authcookie=%s&ckuid=%s&did=%s&deviceId=%s";
	/** cookie, album id, device id, auth id. */
	public static final String HISTORY_ALBUM_INFO = HISTORY + "history/album?authcookie=%s&aid=%s&did=%s&deviceId=%s";
	public static final String HISTORY_ALBUM_INFO_ANONYMOUS = HISTORY + "history/album?ckuid=%s&aid=%s&did=%s&deviceId=%s";
	/** cookie, album ids, device id, auth id. */
	public static final String HISTORY_ALBUM_INFOS = HISTORY + "history/albums?authcookie=%s&aids=%s&did=%s&deviceId=%s";
	public static final String HISTORY_ALBUM_INFOS_ANONYMOUS = HISTORY + "history/albums?ckuid=%s&aids=%s&did=%s&deviceId=%s";
	/** cookie, tv id, device id, auth id. */
	public static final String HISTORY_VIDEO_INFO = HISTORY + "history/video?authcookie=%s&tvId=%s&did=%s&deviceId=%s";
	public static final String HISTORY_VIDEO_INFO_ANONYMOUS = HISTORY + "history/video?ckuid=%s&tvId=%s&did=%s&deviceId=%s";
	/** cookie, device id, auth id. */
	public static final String HISTORY_CLEAR = HISTORY + "history/clear?authcookie=%s&did=%s&deviceId=%s";
	public static final String HISTORY_CLEAR_ANONYMOUS = HISTORY + "history/clear?ckuid=%s&did=%s&deviceId=%s";
	/** cookie, page, size, device id, auth id. */
	public static final String HISTORY_LIST = HISTORY + "history/list?authcookie=%s&page=%s&size=%s&did=%s&deviceId=%s";
	public static final String HISTORY_LIST_ANONYMOUS = HISTORY + "history/list?ckuid=%s&page=%s&size=%s&did=%s&deviceId=%s";
	/**
	 * Same slots as HISTORY_LIST. There is no anonymous variant, so it needs a cookie.
	 */
	public static final String HISTORY_LIST_FOR_USER = HISTORY + "history/userList?authcookie=%s&page=%s&size=%s&did=%s&deviceId=%s";
	/** cookie, tv id, seconds, device id, auth id. */
	public static final String HISTORY_UPLOAD = HISTORY + "history/upload?authcookie=%s&tvId=%s&t=%s&did=%s&deviceId=%s";
	public static final String HISTORY_UPLOAD_ANONYMOUS = HISTORY + "history/upload?ckuid=%s&tvId=%s&t=%s&did=%s&deviceId=%s";
	/** cookie, album id, device id, auth id. */
	public static final String HISTORY_DELETE_ALBUM = HISTORY + "history/delete?authcookie=%s&aid=%s&did=%s&deviceId=%s";
	public static final String HISTORY_DELETE_ALBUM_ANONYMOUS = HISTORY + "history/delete?ckuid=%s&aid=%s&did=%s&deviceId=%s";

	// ---- channels, lists, recommendations ----
	/** album id, device id, auth id. */
	public static final String VV_SCALE_PM = PDATA + "vvscale?aid=%s&did=%s&deviceId=%s";
	/** channel id, device id, auth id. */
	public static final String CHANNEL_TABLE = ITV + "channel/table?cid=%s&did=%s&deviceId=%s";
	/**
	 * Same slots as CHANNEL_TABLE: channel id, device id, auth id.
	 */
	public static final String ICHANNEL_TABLE = ITV + "ichannel/table?cid=%s&did=%s&deviceId=%s";
	/** playlist id. */
	public static final String PLAYLIST_QIPU = ITV + "playlist/%s";
	/** playlist id, page, size. */
	public static final String PLAYLIST_QIPU_PAGED = ITV + "playlist/%s?page=%s&size=%s";
	/** user id, size. */
	public static final String RECOMMEND_LIST = ITV + "mixin/videos/recommend?uid=%s&size=%s";
	/** tv id, size. */
	public static final String GUESS_YOU_LIKE = ITV + "mixin/videos/guess?tvId=%s&size=%s";
	/** size. */
	public static final String DAILY_INFO = ITV + "mixin/videos/daily?size=%s";
	/** resource id. */
	public static final String CHANNEL_LABELS_1 = ITV + "labels/1/%s";
	/**
	 * Same single resource-id slot as CHANNEL_LABELS_1; only the path number differs.
	 */
	public static final String CHANNEL_LABELS_2 = ITV + "labels/2/%s";
	public static final String CHANNEL_LABELS_3 = ITV + "labels/3/%s";
	public static final String CHANNEL_LABELS_4 = ITV + "labels/4/%s";
	/** channel id, device id, auth id. */
	public static final String CHANNEL_PLAYLIST = ITV + "channel/playlist?cid=%s&did=%s&deviceId=%s";
	/** device id, auth id. */
	public static final String DAILY_LABELS = ITV + "config/tv/pop?did=%s&deviceId=%s";
	/** user id, tags, device id, auth id. */
	public static final String SET_INIT_MOVIE = ITV + "movie/init?uid=%s&tags=%s&did=%s&deviceId=%s";
	/** user id, size. */
	public static final String MOVIE_RECOMMEND_LIST = ITV + "mixin/videos/movie?uid=%s&size=%s";
	/** album ids. */
	public static final String RECOMMEND_ALBUM_DETAILS = ITV + "mixin/videos/albums?aids=%s";
	/** stream id, device id, auth id. */
	public static final String LIVE_M3U8 = TMTS + "live/%s?did=%s&m=%s";
	/**
	 * Same slots as LIVE_M3U8; "m" carries the auth id.
	 */
	public static final String PAY_LIVE_M3U8 = TMTS + "paylive/%s?did=%s&m=%s";
	/** user id, tv id, score, device id, auth id. */
	public static final String UPLOAD_SCORE = SCORE + "score/upload?uid=%s&tvId=%s&score=%s&did=%s&deviceId=%s";
	/** user id, tv id, device id, auth id. */
	public static final String CHECK_SCORE = SCORE + "score/check?uid=%s&tvId=%s&did=%s&deviceId=%s";
	/** resource ids. */
	public static final String MULTI_CHANNEL_LABELS = ITV + "vms?key=ichannel&ids=%s";
	/** tv id, device id, auth id. */
	public static final String VIDEO_INFO = CACHE + "video/info?tvId=%s&did=%s&deviceId=%s";
	/** size. */
	public static final String CHANNEL_LIST_CAROUSEL = ITV + "carousel/channels?size=%s";
	/** channel id, device id, auth id. */
	public static final String PROGRAM_LIST_CAROUSEL = ITV + "lives/programs/channels/%s?did=%s&deviceId=%s";
	/** channel id, device id, auth id. */
	public static final String CAROUSEL_CURRENT_AND_NEXT = ITV + "lives/programs/channels/cur-next/%s?did=%s&deviceId=%s";
}
