package com.velreren.tvapi.tv2.constants;

/**
 * URL templates of the tv2 APIs (String.format, one %s per argument in the order the URL
 * providers of Tv2Api pass them: the auth id first where the provider adds it). All live on the
 * data2.itv host, which ApiFilter's placeholder replacement looks for; the SDK's host rewrite
 * sends them to the configured server.
 */
public final class ApiPaths {
	/**
	 * Holds only constants and is never instantiated.
	 */
	private ApiPaths() {
	}

	/**
	 * Every template appends its path right after this trailing slash, e.g. ITV + "serverTime"
	 * gives ".../itv/serverTime".
	 */
	private static final String ITV = "http://data2.itv.mediahub.example/itv/";

	/** Device registration check: partner key (auth id), qyid. Answer: api key, auth id, ip. */
	public static final String DEVICE_CHECK = ITV + "devRegister/%s/%s";
	/** Device registration check with the client version sent as a header. */
	public static final String DEVICE_CHECK_WITH_VER = ITV + "devRegister/%s/%s?withVer=1";
	/** Server clock: {"t": seconds}. */
	public static final String SERVER_TIME_URL = ITV + "serverTime";

	/** auth id. */
	public static final String CHANNEL_LIST = ITV + "channelList/%s";
	/** auth id, tv id (qipu). */
	public static final String ALBUM_DETAIL = ITV + "albumInfo/%s/%s";
	/** auth id, channel id, page, size. */
	public static final String ALBUM_LIST = ITV + "albumList/%s/%s/%s/%s";
	/** auth id, tv id. */
	public static final String PLAY_AUTH = ITV + "playCheck/%s/%s";
	/** auth id, keyword, page, size. */
	public static final String SEARCH = ITV + "search/%s/%s/%s/%s";
	/** auth id, album id, page, size. */
	public static final String EPISODE_LIST = ITV + "episodeList/%s/%s/%s/%s";
	/** api key, "0", album id, tv id, user id. */
	public static final String PUSH_ALBUM = ITV + "pushAlbumAction/%s/%s/%s/%s/%s";
	/** api key, "0", album id, page, size. */
	public static final String PUSH_EPISODE_LIST = ITV + "pushEpisodeList/%s/%s/%s/%s/%s";
	/** auth id, size. */
	public static final String HOT_WORDS = ITV + "hotWords/%s/%s";
	/** auth id, keyword, size. */
	public static final String RECOMMEND_WORDS = ITV + "recommendWords/%s/%s/%s";
	/** auth id, person, page, size. */
	public static final String SEARCH_BY_PERSON = ITV + "searchByPerson/%s/%s/%s/%s";
	/** auth id, tv id. */
	public static final String PLAY_FLAG = ITV + "playFlag/%s/%s";
	/** auth id, domain key, model, then seven switches. */
	public static final String GRAY_TEST = ITV + "grayTest/%s?dk=%s&model=%s&s1=%s&s2=%s&s3=%s&s4=%s&s5=%s&s6=%s&s7=%s";
	/** Same as GRAY_TEST, client version sent as a header. */
	public static final String GRAY_TEST_WITH_VER = ITV + "grayTest/%s?withVer=1&dk=%s&model=%s&s1=%s&s2=%s&s3=%s&s4=%s&s5=%s&s6=%s&s7=%s";
	/** vrs tv id. Answer: the qipu tv id. */
	public static final String VRS_TO_QIPU_ID = ITV + "vrsToQipu/%s";
	/** auth id, channel id, size. */
	public static final String RANK_LIST = ITV + "rankList/%s/%s/%s";
	/** auth id, size. */
	public static final String LATEST_HOT_LIST = ITV + "latestHot/%s/%s";
	/** auth id. */
	public static final String SYS_TIME = ITV + "sysTime/%s";
	/** manufacturer key, mac. */
	public static final String MAN_INFO = ITV + "manInfo/%s/%s";
	/** auth id, letters. */
	public static final String LET2KB = ITV + "let2kb/%s/%s";
	/** auth id. */
	public static final String TAB_INFO = ITV + "tabInfo/%s";
}
