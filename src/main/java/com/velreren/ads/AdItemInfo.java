package com.velreren.ads;

import android.content.Context;

import com.velreren.tvapi.keys.ApiKeys;
import com.velreren.tvapi.tv2.ApiCall;
import com.velreren.tvapi.tv2.ApiRequest;
import com.velreren.tvapi.vrs.filter.ApiResultParser;
import com.velreren.tvapi.vrs.filter.BaseRequest;
import com.velreren.tvapi.vrs.filter.CacheRequest;
import com.velreren.tvapi.vrs.filter.ResultCallback;
import com.velreren.tvapi.vrs.url.SignedUrl;
import com.velreren.video.api.ApiInterceptor;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.HttpCallback;
import com.velreren.video.api.UrlBuilder;
import com.velreren.video.api.http.HttpDispatcherProvider;
import com.velreren.video.utils.StringUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One ad clip of a slot as the ad layer hands it on (id = slot * 1000 + position, duration in
 * seconds, creative URL), and the SDK's shared helpers: API construction and registration, string
 * checks, digests and encodings, and a plain HTTP GET.
 */
public final class AdItemInfo {
	/**
	 * The id packs slot and position: slot 2, position 3 gives 2003. A position above 999 would
	 * collide with the next slot's ids.
	 */
	private final int id;
	private final int duration;
	private final String url;

	public AdItemInfo(int id, int duration, String url) {
		this.id = id;
		this.duration = duration;
		this.url = url;
	}

	public int getId() {
		return id;
	}

	/** Seconds. */
	public int getDuration() {
		return duration;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "AdItemInfo(id=" + id + ", duration=" + duration + ", url=" + url + ")";
	}

	// ---- API construction ----

	/** A tv2 API: the builder makes the URL and headers, the interceptor (may be null) rewrites them. */
	public static <T extends ApiResult> ApiCall<T> create(UrlBuilder builder, Class<T> resultClass,
			ApiInterceptor interceptor, String desc, boolean renewable) {
		return new ApiRequest<T>(builder, resultClass, interceptor, desc, renewable);
	}

	/**
	 * A vrs API whose answer may need a special parse (arrays, maps, the VIP check) and otherwise
	 * is parsed as plain JSON. Never answered from the cache.
	 */
	public static <T extends ApiResult> ResultCallback<T> register(UrlBuilder builder, ApiInterceptor filter,
			Class<T> resultClass, String desc) {
		return new ApiResultParser<T>(builder, filter, resultClass, desc);
	}

	/**
	 * A vrs API of the signed-in user's data. The filter, if any, is the session check
	 * (AuthHandler): an expired session is reported as "A00005".
	 */
	public static <T extends ApiResult> ResultCallback<T> register(UrlBuilder builder, ApiInterceptor filter,
			Class<T> resultClass, String desc, boolean useCache) {
		// Adding useCache switches the parser to CacheRequest instead of ApiResultParser. The two
		// overloads differ in more than caching.
		return new CacheRequest<T>(builder, filter, resultClass, desc, useCache);
	}

	/** A vrs API answered as plain JSON (lists of streams, play addresses). */
	public static <T extends ApiResult> ResultCallback<T> registerList(UrlBuilder builder, ApiInterceptor filter,
			Class<T> resultClass, String desc, boolean useCache) {
		return new BaseRequest<T>(builder, filter, resultClass, desc, useCache);
	}

	/** A URL built by filling the template with the caller's values only. */
	public static UrlBuilder newRequest(final String template) {
		return new UrlBuilder() {
			@Override
			public String buildUrl(String... params) {
				// Each value is URL-encoded before formatting, and the host is rewritten after
				// filling. With fewer values than %s slots, String.format throws.
				return com.velreren.tvapi.album.AlbumHolder.rewriteHost(params == null || params.length == 0
						? template : String.format(template, (Object[]) encodeAll(params)));
			}

			@Override
			public List<String> getHeaders() {
				// These URLs carry no extra headers.
				return null;
			}
		};
	}

	/** A list URL: three values plus the list's type filter. */
	public static UrlBuilder newListRequest(String template) {
		return new SignedUrl(template);
	}

	/**
	 * Null and empty values become "", so a missing value leaves an empty slot rather than the
	 * text "null".
	 */
	private static String[] encodeAll(String[] values) {
		String[] out = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = encode(values[i]);
		}
		return out;
	}

	// ---- checks ----

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/** True when the array is null or empty, or its first element is empty. */
	public static boolean isEmpty(String[] values) {
		// Only the first element is checked: {"", "x"} counts as empty, {"x", null} does not.
		return values == null || values.length == 0 || isEmpty(values[0]);
	}

	public static boolean isEmpty(Collection<?> values) {
		return values == null || values.isEmpty();
	}

	public static boolean isAllEmpty(String... values) {
		return StringUtils2.isAllEmpty(values);
	}

	/** A one-line description of a model: its class and public fields, for logs. */
	public static String describe(Object model) {
		if (model == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(model.getClass().getSimpleName()).append('{');
		boolean first = true;
		// getFields lists public fields only, inherited ones included. Statics are skipped below.
		for (Field f : model.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			try {
				if (!first) {
					sb.append(", ");
				}
				sb.append(f.getName()).append('=').append(f.get(model));
				first = false;
			} catch (IllegalAccessException e) {
				// public fields only
			}
		}
		return sb.append('}').toString();
	}

	// ---- digests and encodings ----

	/** MD5 of the UTF-8 bytes, as 32 lower-case hex digits ("" for null). */
	public static String digest(String value) {
		if (value == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] hash = md.digest(value.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : hash) {
				// Each byte gives two hex digits, high nibble first. The & 0xf drops sign bits, so
				// byte -1 gives "ff", and 16 bytes give 32 characters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	/** URL encoding (UTF-8); null and "" give "". */
	public static String encode(String value) {
		if (isEmpty(value)) {
			return "";
		}
		try {
			// URLEncoder writes a space as '+', not %20.
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** The MAC address as sent in requests (URL-encoded). */
	public static String encodeMac(String mac) {
		return encode(mac);
	}

	/** Id of this device: "tv_" + MD5 of its wired MAC address (all zeros when unreadable). */
	public static String getDeviceId() {
		String mac = null;
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
			mac = in.readLine();
		} catch (IOException e) {
			mac = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		if (isEmpty(mac)) {
			mac = "00:00:00:00:00:00";
		}
		// Case and separators are dropped before hashing, so "00:1A:2B:3C:4D:5E" and
		// "00-1a-2b-3c-4d-5e" both hash "001a2b3c4d5e".
		return "tv_" + digest(mac.trim().toLowerCase().replaceAll("[-:.]", ""));
	}

	/** The signing keys held by Tv2Api ({sign key, app secret}). */
	public static ApiKeys keysFor(Object keys) {
		if (keys instanceof ApiKeys) {
			return (ApiKeys) keys;
		}
		if (keys instanceof String[]) {
			String[] k = (String[]) keys;
			// Missing array entries become "". Any other type, null included, gives two empty
			// keys.
			return new ApiKeys(k.length > 0 ? k[0] : "", k.length > 1 ? k[1] : "");
		}
		return new ApiKeys("", "");
	}

	// ---- HTTP and JSON ----

	/** Blocking GET through the SDK transport: the body of a 2xx answer, or null. */
	public static String httpGet(Context context, String url) {
		final String[] body = new String[1];
		// The callback writes through the one-element array. The method returns whatever is in
		// body[0] when request() returns.
		HttpDispatcherProvider.getDispatcher().request(url, new HttpCallback() {
			@Override
			public void onSuccess(String response) {
				body[0] = response;
			}

			@Override
			public void onError(Exception e) {
				body[0] = null;
			}
		}, "httpGet");
		return body[0];
	}

	/** The object's members as a map; nested objects become maps and arrays lists. */
	public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		if (json == null) {
			return map;
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Values are converted recursively, and a JSON null leaves the key present with a null
			// value.
			map.put(key, toJava(json.get(key)));
		}
		return map;
	}

	private static Object toJava(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return jsonToMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>(array.length());
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.get(i)));
			}
			return list;
		}
		// JSONObject.NULL is a single shared sentinel, so an identity check is enough.
		if (value == JSONObject.NULL) {
			return null;
		}
		return value;
	}
}
