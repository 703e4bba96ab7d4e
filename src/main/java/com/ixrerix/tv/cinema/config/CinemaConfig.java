/*
 * Gathers app-wide constants in one static holder: string keys, action names, numeric codes for
 * view flags, login states, keypad steps and upgrade modes, and the app version. Below them sit
 * non-final static fields for screen size, density, device identifiers and volume, which every
 * caller shares and which change only by assignment.
 */
package com.ixrerix.tv.cinema.config;

/**
 * 电影影院常量配置
 * 
 */
public class CinemaConfig {

	public static final String APP_NAME = "CINEMA";

	public static final String USER_DATA = "com.ixrerix.tv.cinema";

	public static final String AUTH_CODE = "authCode";

	public static final String PHONE_NUM = "phoneNum";

	public static final String LOGIN_TYPE = "loginType";

	public static final String WECHAT_OPEN_ID = "wechatOpenId";

	public static final String VERSION_CODE = "versionCode";

	public static final String VERSION_NAME = "versionName";

	public static final String ACTION_DOWNLOAD_SERVICE = "com.ixrerix.tv.cinema.DownloadService";

	public static final String ACTION_UPGRADE_SERVICE = "com.ixrerix.tv.cinema.upgradeService";

	public static final String ACTION_TIME_SERVICE = "com.ixrerix.tv.cinema.timeService";

	public static final String PARTNER_CODE = "PUBCINEMA";

	public static final String UUID = "YOUR_APP_UUID";

	/**
	 * This is 20 MB in bytes: 1024 * 1024 * 20 = 20,971,520. The product fits in int before it is
	 * widened to long.
	 */
	public static final long AVALIABLE_EXTERNAL_MEMORY_SIZE = 1024 * 1024 * 20;

	public static final int RECOMMEND_UPGRADE = 0;

	public static final int FORCED_UPGRADE = 1;

	/**
	 * FLAG codes run from 1 to 14 with no gaps or repeats, so a new flag needs an unused number
	 * such as 15 to stay distinct.
	 */
	public static final int FLAG_COLLECTION = 1;

	public static final int FLAG_DETAIL_FILM = 2;

	public static final int FLAG_DETAIL_PREVUE = 3;

	public static final int FLAG_FILM_LIST = 4;

	public static final int FLAG_HEAD = 5;

	public static final int FLAG_PurChaseRecord = 6;

	public static final int FLAG_MENU = 7;

	public static final int FLAG_MESSAGE = 8;

	public static final int FLAG_PERSON = 9;

	public static final int FLAG_PLAYER = 10;

	public static final int FLAG_PREVUE_LIST = 11;

	public static final int FLAG_ERROR = 12;

	public static final int FLAG_FILM_LIST_NO_FILM = 13;

	public static final int FlAG_STREAM = 14;

	/**
	 * These match the type values 1 and 2 listed on FilmInfo.
	 */
	public static final int FILM_TYPE_HOT = 1;

	public static final int FILM_TYPE_PREVUE = 2;

	public static final int LOGIN_STATE_PHONE = 1;

	public static final int LOGIN_STATE_WECHAT = 2;

	public static final int LOGIN_STATE_Tourist = 3;

	public static final int LOGIN_STATE_ALIPAY = 4;

	public static final int KEYPAD_PHONE_CODE_INPUT = 1;

	public static final int KEYPAD_PHONE_CODE_FINISH = 2;

	public static final int KEYPAD_VERIFY_CODE_INPUT = 3;

	public static final int KEYPAD_VERIFY_CODE_FINISH = 4;

	public static final int KEYPAD_VERIFICATION_HIDE = 5;

	public static final int KEYPAD_SHOW = 6;

	public static final int PERSON_BACK_STATUS_TRUE = 1;

	public static final int PERSON_BACK_STATUS_FALSE = 2;

	public static final int PERSON_BACK_STATUS_EXIT = 3;

	/**
	 * These are separate from the VERSION_CODE and VERSION_NAME key strings above. Here the last
	 * part of the name equals the code, 36.
	 */
	public static final int versionCode = 36;

	public static final String versionName = "1.0.36";

	/**
	 * Width, height and resolution are independent fields. Assigning screenWidth does not update
	 * the resolution string, so they agree only if both are assigned.
	 */
	public static int screenWidth = 1280;

	public static int screenHeight = 720;

	public static String resolution = "1280*720";

	/**
	 * These have no initializer, so IP, serial and the MAC fields are null, and the density fields
	 * are 0, until something assigns them.
	 */
	public static String IP;

	public static String serial;

	public static String macNum;

	public static String macNumEncode;

	public static float screenDensity;

	public static int screenDensityDpi;

	public static int currentVolume = 0;

}
