package com.velreren.tvapi.tv2;

import android.content.Context;

import com.velreren.ads.AdItemInfo;
import com.velreren.tvapi.album.AlbumHolder;
import com.velreren.tvapi.context.ContextHolder;
import com.velreren.tvapi.debug.DebugLog;
import com.velreren.tvapi.tv2.property.TvApiProperty;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.tvapi.types.VipType;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.video.api.ApiException;


/**
 * Configuration and URL building shared by the tv2 APIs: the device's ids, the credentials from
 * the device check (api key, auth id), the server clock, the signing keys and the URL templates'
 * argument handling. One instance (reached through {@link Tv2Api#getInstance()} and
 * {@link Tv2Api#getConfig()}) holds the state.
 */
public abstract class ApiBase {
	/** Key of the local m3u8 signature (MD5 of time + key + tv id); system property "tvapi.signKey". */
	public static final String DEFAULT_SIGN_KEY = "local-sign-key";
	/** Application secret sent with the m3u8 request; system property "tvapi.appSecret". */
	public static final String DEFAULT_APP_SECRET = "local-app-secret";

	private static final Tv2Api INSTANCE = new Tv2Api();
	private static final AlbumHolder ALBUM_HOLDER = new AlbumHolder();

	/**
	 * These settings are static and shared by every request. The credentials below belong to the
	 * single instance.
	 */
	private static volatile boolean playerEnabled = true;
	private static volatile boolean configEnabled = true;
	private static volatile VipType platformType = VipType.NORMAL;
	/**
	 * setAuthId and setApiKey write this flag. It is true only while both values are non-empty.
	 */
	private static volatile boolean deviceChecked = false;

	/**
	 * These are empty, never null, because registerKey maps null to "".
	 */
	private static volatile String registerMac = "";
	private static volatile String registerKey = "";
	private static volatile String registerVersion = "";

	private final TvApiProperty property = new TvApiProperty();
	/**
	 * apiKey and authId are set under the instance lock, so deviceChecked is computed from a
	 * consistent pair.
	 */
	private volatile String apiKey = "";
	private volatile String authId = "";
	private volatile String userId = "";
	private volatile boolean initialized = false;

	public static Tv2Api getInstance() {
		return INSTANCE;
	}

	/** The same object as getInstance(), seen as the request configuration. */
	public static Tv2Api getConfig() {
		return INSTANCE;
	}

	public static AlbumHolder getAlbumHolder() {
		return ALBUM_HOLDER;
	}

	public static void init(Context context) {
		((ApiBase) INSTANCE).property.setContext(context);
		// Both holders get the context: property reads device settings, and ContextHolder serves
		// DefaultContextHolder.
		ContextHolder.getInstance().setContext(context);
	}

	public static void setPlayerEnabled(boolean enabled) {
		playerEnabled = enabled;
	}

	public static void setConfigEnabled(boolean enabled) {
		configEnabled = enabled;
	}

	public static void setPlatformType(VipType type) {
		platformType = type == null ? VipType.NORMAL : type;
	}

	/**
	 * Stores the device registration (MAC, partner key, version) the device check sends, then
	 * starts the device check in the background.
	 */
	public static void registerKey(String mac, String key, String version) {
		registerMac = mac == null ? "" : mac;
		registerKey = key == null ? "" : key;
		registerVersion = version == null ? "" : version;
		((ApiBase) INSTANCE).property.setMacAddress(registerMac);
		DebugLog.debug("Tv2Api", "registerKey mac=" + registerMac + " key=" + registerKey + " ver=" + registerVersion);
		initDeviceCheck();
	}

	/** Starts a device check in the background unless one has already succeeded. */
	public static void initDeviceCheck() {
		// Only success stops a new check. A failed check leaves the flag false, so the next call
		// tries again.
		if (isDeviceChecked()) {
			return;
		}
		Tv2Api.DEVICE_CHECK.executeAsync(new ApiCallback<ApiResultDeviceCheck>() {
			@Override
			public void onSuccess(ApiResultDeviceCheck result) {
				DebugLog.debug("Tv2Api", "device check done: " + (result != null && result.data != null ? result.data.ip : null));
			}

			@Override
			public void onException(ApiException e) {
				DebugLog.debug("Tv2Api", "device check failed: " + e);
			}
		});
	}

	/** True once a device check has delivered both an api key and an auth id. */
	public static boolean isDeviceChecked() {
		return deviceChecked;
	}

	/** Makes sure the API layer is initialised before a request outside the ApiCall path. */
	public static void prepare() {
		// initialize() fills userId only when it is empty, so running it twice does not change it.
		if (!((ApiBase) INSTANCE).initialized) {
			INSTANCE.initialize();
		}
	}

	/** True when there are arguments and none of them is null. */
	protected static boolean isValidArgs(String[] args) {
		if (args == null || args.length == 0) {
			return false;
		}
		for (String arg : args) {
			// An empty string is accepted here; only null fails.
			if (arg == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Fills the template's %s slots with the URL-encoded arguments, after the host rewrite.
	 * Without arguments the template is returned as it is (host rewritten).
	 */
	protected static String buildUrl(String path, String... args) {
		if (args == null || args.length == 0) {
			return AlbumHolder.rewriteHost(path);
		}
		Object[] encoded = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			encoded[i] = urlEncode(args[i]);
		}
		// The template is rewritten before it is filled, so only a host written in the template
		// itself is redirected.
		return String.format(AlbumHolder.rewriteHost(path), encoded);
	}

	protected static String urlEncode(String value) {
		if (value == null || value.isEmpty()) {
			return "";
		}
		try {
			return java.net.URLEncoder.encode(value, "utf-8");
		} catch (java.io.UnsupportedEncodingException e) {
			DebugLog.error("URL Encode", e);
			return "";
		}
	}

	protected static String buildUrl(String path, String first, String[] rest) {
		// concat puts first before rest: ("a", {"b","c"}) gives {"a","b","c"}.
		return buildUrl(path, concat(rest, first));
	}

	protected static String buildUrl(String path, String first, String second, String[] rest) {
		return buildUrl(path, concat(rest, first, second));
	}

	/** Fills the template, then appends the signature of the filled arguments ("&sign="). */
	protected static String buildSignedUrl(String path, String... args) {
		String[] values = args == null ? new String[0] : args.clone();
		// The signature covers the raw values, joined with no separator and before encoding, then
		// the sign key. Values "12","3" with key K sign "123K", the same as "1","23".
		String sign = AdItemInfo.digest(join(values) + getInstance().getSignKey());
		String url = buildUrl(path, values);
		// The signature is joined with '&' when the filled URL already has a query, else it starts
		// one with '?'.
		return url + (url.contains("?") ? "&" : "?") + "sign=" + sign;
	}

	protected static String buildSignedUrl(String path, String first, String second, String[] rest) {
		return buildSignedUrl(path, concat(rest, first, second));
	}

	/** The auth id a device check is sent with: the registered partner key, "0" before one is known. */
	protected static String getDefaultAuthId() {
		// Null and empty both give "0".
		return AdItemInfo.isEmpty(registerKey) ? "0" : registerKey;
	}

	/** The device the default requests speak for: its qyid. */
	protected static String getDefaultHeaders() {
		return getInstance().getQyid();
	}

	private static String[] concat(String[] rest, String... first) {
		// A null rest adds nothing.
		int n = rest == null ? 0 : rest.length;
		String[] all = new String[first.length + n];
		System.arraycopy(first, 0, all, 0, first.length);
		if (n > 0) {
			System.arraycopy(rest, 0, all, first.length, n);
		}
		return all;
	}

	private static String join(String[] values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			// Null values sign as empty strings.
			sb.append(v == null ? "" : v);
		}
		return sb.toString();
	}

	// ---- instance: configuration ----

	public void initialize() {
		// A userId set earlier, by getDefaultUserId for one, is kept.
		if (AdItemInfo.isEmpty(userId)) {
			userId = getQyid();
		}
		property.setUid(userId);
		initialized = true;
	}

	public void setBaseHost(String host) {
		property.setDomain(host);
	}

	public String getDefaultUserId(String mac1, String mac2) {
		// The first resolved id becomes userId if none is set. Each call still returns its own
		// resolved id.
		String id = property.resolveDeviceId(mac1, mac2);
		if (AdItemInfo.isEmpty(userId)) {
			userId = id;
		}
		return id;
	}

	/** The device id sent as qyid with every request (derived from the MAC address). */
	public String getQyid() {
		// The id is resolved from the registered MAC on each call. Before registerKey that MAC is
		// "".
		return property.resolveDeviceId(registerMac, null);
	}

	public String getQyId() {
		return getQyid();
	}

	public String getDeviceId() {
		String id = property.getPassportDeviceId();
		// This falls back to qyid when property has no passport device id.
		return AdItemInfo.isEmpty(id) ? getQyid() : id;
	}

	public String getUserId() {
		return AdItemInfo.isEmpty(userId) ? getQyid() : userId;
	}

	public String getApkVer() {
		// The app's own version wins. The registered version is used only when it is empty.
		return AdItemInfo.isEmpty(property.getVersion()) ? registerVersion : property.getVersion();
	}

	public String getOv() {
		return property.getOsVersion();
	}

	public synchronized void setAuthId(String authId) {
		this.authId = authId == null ? "" : authId;
		// The flag is recomputed on every set, so clearing either value marks the device unchecked
		// again.
		deviceChecked = !AdItemInfo.isEmpty(this.authId) && !AdItemInfo.isEmpty(this.apiKey);
	}

	public String getAuthId() {
		return authId;
	}

	public synchronized void setApiKey(String apiKey) {
		this.apiKey = apiKey == null ? "" : apiKey;
		deviceChecked = !AdItemInfo.isEmpty(this.authId) && !AdItemInfo.isEmpty(this.apiKey);
	}

	public String getApiKey() {
		return apiKey;
	}

	/** The key a vrs URL without arguments is filled with: the api key from the device check. */
	public String getVrsKey() {
		return apiKey;
	}

	/** Extra value appended to the play-address and VIP-check requests (the platform type). */
	public String getExtra() {
		// This is the lower-case enum name: NORMAL gives "normal".
		return platformType.name().toLowerCase();
	}

	/** {sign key, app secret}, turned into ApiKeys by AdItemInfo.keysFor. */
	public String[] getKeys() {
		// Both keys are read from system properties on each call, so a change applies to the next
		// signed request.
		return new String[] { getSignKey(), System.getProperty("tvapi.appSecret", DEFAULT_APP_SECRET) };
	}

	public String getSignKey() {
		return System.getProperty("tvapi.signKey", DEFAULT_SIGN_KEY);
	}

	/** Key of the native signer. */
	public String getTmcKey() {
		return getSignKey();
	}

	/** The native signer is not part of this build, so the m3u8 request is always signed locally. */
	public boolean useLocalSign() {
		return true;
	}

	public boolean isLogEnabled() {
		// Unlike DebugLog's flag, this property is read on every call.
		return Boolean.getBoolean("tvapi.log");
	}

	public boolean isTraceEnabled() {
		return Boolean.getBoolean("tvapi.trace");
	}

	public void setServerTime(long serverTime) {
		property.setServerTime(serverTime);
	}

	public void setElapsedBase(long elapsedBase) {
		property.setElapsedBase(elapsedBase);
	}

	/** Current time in ms by the server's clock once it is known, else the local clock. */
	public long getLocalTime() {
		// This delegates to property, which holds the server time and elapsed base set above.
		return property.getCurrentTime();
	}
}
