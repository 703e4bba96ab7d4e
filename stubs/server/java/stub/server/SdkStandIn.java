/*
 * Stand-in for the servers the bundled player SDK talks to (tv2/vrs video APIs, VIP service,
 * passport, ad server, statistics collectors, and the public sites NetWorkManager probes). The
 * SDK's host rewrite sends every one of them here with the original host as the first path
 * segment ("/data2.itv.mediahub.example/itv/..."), so this class routes on that host and path.
 *
 * - Device check issues an api key and auth id per device; later video calls must carry an
 *   issued auth id. Server time, tv id conversion, album details and play addresses come from the
 *   stand-in's catalogue (SdkCatalogue); the m3u8 playlist is computed from the video's length.
 * - Account login and the VIP service are plain stand-ins: any account signs in as a non-member,
 *   VIP checks answer "not a member", VIP authorisation is always refused and no video belongs to
 *   a paid package (the cinema sells its films itself, so none is VIP content here).
 * - The ad server answers "no ads"; ad pingbacks, playback statistics and keep-alives are
 *   accepted and kept, readable through recorded() or GET /sdk/stats.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SdkStandIn implements HttpHandler {
	/** Shared signing key of the m3u8 and keep-alive signatures (the SDK reads the same property). */
	static final String SIGN_KEY_PROPERTY = "tvapi.signKey";
	static final String DEFAULT_SIGN_KEY = "local-sign-key";
	static final int SEGMENT_SECONDS = 10;

	/** Host prefixes (first path segment) this stand-in answers. */
	static final String[] PREFIXES = { "/data2.itv.", "/cache.m.", "/serv.vip.", "/passport.",
			"/mixer.", "/msg.", "/msg2.video.", "/pb.partner-mirror.", "/www.", "/sdk/" };

	/** Album definition names of the stream values (the SDK's definition table). */
	private static final String[] STREAM_NAMES = { "", "300", "600", "1000", "720p", "1080p", "jisu_drm", "300_drm",
			"600_drm", "720_drm", "4k", "5m", "8m", "1000_dolby", "720p_dolby", "1080p_dolby", "4k_dolby", "720p_h265",
			"1080p_h265", "4k_h265", "600_dolby" };

	private static final List<Map<String, String>> RECORDED = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final SdkCatalogue catalogue;
	/** auth id -> api key of every device checked in. */
	private final Map<String, String> devices = new ConcurrentHashMap<String, String>();
	/** passport cookie -> account. */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	SdkStandIn(SdkCatalogue catalogue) {
		this.catalogue = catalogue;
	}

	/** Registers the SDK's hosts on the stand-in server. */
	public static void install(StandInServer server) {
		SdkStandIn handler = new SdkStandIn(SdkCatalogue.load());
		for (String prefix : PREFIXES) {
			server.handle(prefix, handler);
		}
	}

	/** Statistics, ad pingbacks and keep-alives received so far (kind, host, path, query, body). */
	public static List<Map<String, String>> recorded() {
		synchronized (RECORDED) {
			return new ArrayList<Map<String, String>>(RECORDED);
		}
	}

	public static void clearRecorded() {
		RECORDED.clear();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String raw = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			Map<String, String> q = parseQuery(query);
			String body = readBody(ex);
			int slash = raw.indexOf('/', 1);
			String host = slash < 0 ? raw.substring(1) : raw.substring(1, slash);
			String path = slash < 0 ? "/" : raw.substring(slash);
			route(ex, host, path, query, q, body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "stand-in error: " + e);
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String host, String path, String query, Map<String, String> q, String body)
			throws IOException {
		if (host.equals("sdk")) {
			sdkLocal(ex, path);
		} else if (host.startsWith("data2.itv.")) {
			tv2(ex, path, q);
		} else if (host.startsWith("cache.m.") && path.startsWith("/tmts/")) {
			m3u8(ex, path, q);
		} else if (host.startsWith("serv.vip.")) {
			vip(ex, host, path, query, q);
		} else if (host.startsWith("passport.")) {
			passport(ex, path, q);
		} else if (host.startsWith("mixer.") && path.startsWith("/mixer")) {
			// Plain ad stand-in: the request is answered with an empty ad schedule.
			JSONObject answer = new JSONObject(true);
			answer.put("videoEventId", UUID.randomUUID().toString());
			answer.put("slots", new JSONArray());
			sendJson(ex, answer);
		} else if (host.startsWith("msg2.video.") || host.startsWith("msg.") || host.startsWith("pb.partner-mirror.")) {
			record(host.startsWith("msg2.video.") ? "adpingback" : "stats", host, path, query, body);
			send(ex, 200, "text/plain", "ok");
		} else if (host.startsWith("www.")) {
			// Network probe of a public site: reachable.
			send(ex, 200, "text/html", "<html><body>ok</body></html>");
		} else {
			send(ex, 404, "text/plain", "unknown SDK host " + host);
		}
	}

	// ---- tv2 (data2.itv) ----

	private void tv2(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		String[] seg = segments(path);
		// seg[0] == "itv"
		String api = seg.length > 1 ? seg[1] : "";
		if (api.equals("devRegister") && seg.length >= 4) {
			String key = seg[2];
			String qyid = seg[3];
			if (key.isEmpty() || qyid.isEmpty()) {
				sendJson(ex, code("N000400", "partner key and device id required"));
				return;
			}
			String authId = "a" + md5(key + "|" + qyid).substring(0, 20);
			String apiKey = "k" + md5(qyid + "|" + key).substring(0, 20);
			devices.put(authId, apiKey);
			JSONObject data = new JSONObject(true);
			data.put("ip", ex.getRemoteAddress().getAddress().getHostAddress());
			data.put("apiKey", apiKey);
			data.put("authId", authId);
			data.put("hide", "0");
			data.put("openCDN", "0");
			sendJson(ex, ok("N000000", data));
		} else if (api.equals("serverTime")) {
			JSONObject t = new JSONObject();
			t.put("t", String.valueOf(System.currentTimeMillis() / 1000L));
			sendJson(ex, t);
		} else if (api.equals("vrsToQipu") && seg.length >= 3) {
			SdkCatalogue.Video v = catalogue.find(seg[2]);
			sendJson(ex, v == null ? code("N000404", "unknown tv id " + seg[2]) : ok("N000000", v.qipuId()));
		} else if (api.equals("albumInfo") && seg.length >= 4) {
			if (!devices.containsKey(seg[2])) {
				sendJson(ex, code("N000401", "device not registered"));
				return;
			}
			SdkCatalogue.Video v = catalogue.find(seg[3]);
			sendJson(ex, v == null ? code("N000404", "unknown tv id " + seg[3]) : ok("N000000", album(v)));
		} else if (api.equals("playCheck") && seg.length >= 4) {
			if (!devices.containsKey(seg[2])) {
				sendJson(ex, code("N000401", "device not registered"));
				return;
			}
			SdkCatalogue.Video v = catalogue.find(seg[3]);
			if (v == null) {
				sendJson(ex, code("N000404", "unknown tv id " + seg[3]));
			} else {
				sendJson(ex, code("N000000", "ok"));
			}
		} else if (api.equals("grayTest") && seg.length >= 3) {
			JSONObject data = new JSONObject(true);
			data.put("openCDN", "0");
			sendJson(ex, ok("N000000", data));
		} else {
			sendJson(ex, code("N000404", "unknown api " + path));
		}
	}

	private static JSONObject album(SdkCatalogue.Video v) {
		JSONObject a = new JSONObject(true);
		a.put("qpId", v.albumId);
		a.put("tvQid", v.qipuId());
		a.put("vid", vid(v, v.streams[v.streams.length - 1]));
		a.put("name", v.name);
		a.put("chnId", 1);
		a.put("len", String.valueOf(v.lengthSeconds));
		a.put("isSeries", 0);
		a.put("vipType", 0);
		a.put("purchase", 0);
		JSONArray vidl = new JSONArray();
		for (int value : v.streams) {
			JSONObject s = new JSONObject(true);
			s.put("vd", value > 0 && value < STREAM_NAMES.length ? STREAM_NAMES[value] : String.valueOf(value));
			s.put("vid", vid(v, value));
			vidl.add(s);
		}
		a.put("vidl", vidl);
		return a;
	}

	private static String vid(SdkCatalogue.Video v, int stream) {
		return v.tvId + "v" + stream;
	}

	// ---- play address (m3u8) ----

	private void m3u8(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		String[] seg = segments(path); // tmts, tvId, vid
		String tvId = seg.length > 1 ? seg[1] : "";
		String vid = seg.length > 2 ? seg[2] : "";
		String t = q.get("t");
		String sc = q.get("sc");
		if (t == null || sc == null || !sc.equalsIgnoreCase(md5(t + signKey() + tvId))) {
			sendJson(ex, code("A00002", "bad signature"));
			return;
		}
		if (!devices.containsKey(q.get("m"))) {
			sendJson(ex, code("A00003", "device not registered"));
			return;
		}
		SdkCatalogue.Video v = catalogue.find(tvId);
		if (v == null) {
			sendJson(ex, code("A00404", "unknown tv id " + tvId));
			return;
		}
		int wanted = v.streams[v.streams.length - 1];
		int mark = vid.lastIndexOf('v');
		if (mark >= 0) {
			try {
				wanted = Integer.parseInt(vid.substring(mark + 1));
			} catch (NumberFormatException e) {
				wanted = v.streams[v.streams.length - 1];
			}
		}
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		JSONArray vidl = new JSONArray();
		String chosen = null;
		for (int value : v.streams) {
			JSONObject s = new JSONObject(true);
			String url = base + "/sdk/playlist/" + v.tvId + "/" + value + ".m3u8";
			s.put("vd", value);
			s.put("vid", vid(v, value));
			s.put("m3utx", url);
			vidl.add(s);
			if (value == wanted || chosen == null) {
				chosen = url;
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("vidl", vidl);
		data.put("head", "0");
		data.put("tail", String.valueOf(v.lengthSeconds));
		data.put("m3u", chosen);
		data.put("m3utx", chosen);
		sendJson(ex, ok("A00000", data));
	}

	/** The playlist and media of the stand-in's own CDN. */
	private void sdkLocal(HttpExchange ex, String path) throws IOException {
		String[] seg = segments(path); // playlist|segment|stats ...
		if (seg.length >= 3 && seg[0].equals("playlist")) {
			SdkCatalogue.Video v = catalogue.find(seg[1]);
			String stream = seg[2].replace(".m3u8", "");
			if (v == null) {
				send(ex, 404, "text/plain", "unknown tv id");
				return;
			}
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			StringBuilder m = new StringBuilder();
			m.append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS)
					.append("\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
			int left = v.lengthSeconds;
			for (int i = 0; left > 0; i++) {
				int d = Math.min(SEGMENT_SECONDS, left);
				m.append("#EXTINF:").append(d).append(".0,\n").append(base).append("/sdk/segment/").append(v.tvId)
						.append('/').append(stream).append('/').append(i).append(".ts\n");
				left -= d;
			}
			m.append("#EXT-X-ENDLIST\n");
			send(ex, 200, "application/vnd.apple.mpegurl", m.toString());
		} else if (seg.length >= 4 && seg[0].equals("segment")) {
			// The CDN's media: one empty 188-byte transport-stream packet per segment.
			byte[] packet = new byte[188];
			packet[0] = 0x47;
			ex.getResponseHeaders().set("Content-Type", "video/mp2t");
			ex.sendResponseHeaders(200, packet.length);
			OutputStream out = ex.getResponseBody();
			out.write(packet);
			out.close();
		} else if (seg.length >= 1 && seg[0].equals("stats")) {
			sendJson(ex, JSON.toJSON(recorded()));
		} else {
			send(ex, 404, "text/plain", "unknown " + path);
		}
	}

	// ---- VIP service ----

	private void vip(HttpExchange ex, String host, String path, String query, Map<String, String> q) throws IOException {
		if (path.endsWith("packageContent.action")) {
			// No album belongs to a paid package here.
			JSONObject answer = code("A00000", "ok");
			answer.put("packages", new JSONArray());
			sendJson(ex, answer);
		} else if (path.endsWith("keepaliveInterval.action")) {
			JSONObject data = new JSONObject(true);
			data.put("interval", 30);
			sendJson(ex, ok("A00000", data));
		} else if (path.endsWith("keepalive.action")) {
			String expected = sign(q.get("deviceId"), q.get("version"), q.get("tvId"), q.get("agenttype"));
			if (!expected.equalsIgnoreCase(q.get("sign"))) {
				sendJson(ex, code("A00002", "bad signature"));
				return;
			}
			record("keepalive", host, path, query, "");
			sendJson(ex, code("A00000", "ok"));
		} else if (path.endsWith("secure_check_vip.action")) {
			// No account here is a member: the check answers Q00301, signed over fresh data.
			String data = UUID.randomUUID().toString();
			JSONObject answer = code("Q00301", "not a VIP member");
			answer.put("data", data);
			answer.put("sign", sign(data, q.get("agenttype")));
			sendJson(ex, answer);
		} else if (path.endsWith("ck.action")) {
			// Plain billing stand-in: VIP authorisation is never given, and no preview either.
			SdkCatalogue.Video v = catalogue.find(q.get("tvId"));
			JSONObject answer = v == null ? code("A00404", "unknown tv id") : code("Q00501", "content not purchased");
			answer.put("preview", 0);
			sendJson(ex, answer);
		} else {
			sendJson(ex, code("A00404", "unknown api " + path));
		}
	}

	// ---- passport ----

	private void passport(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		if (path.contains("/thirdparty/")) {
			String account = q.get("account");
			if (account == null || account.isEmpty()) {
				sendJson(ex, code("A00001", "account required"));
				return;
			}
			String cookie = md5("cookie|" + account + "|" + UUID.randomUUID());
			sessions.put(cookie, account);
			JSONObject user = new JSONObject(true);
			user.put("uid", md5("uid|" + account).substring(0, 16));
			user.put("cookie", cookie);
			user.put("name", account);
			user.put("userType", "NO_VIP_MEMBER");
			sendJson(ex, ok("A00000", user));
		} else if (path.endsWith("/user/info.action")) {
			String account = sessions.get(String.valueOf(q.get("authcookie")));
			sendJson(ex, account == null ? code("A00005", "session expired") : code("A00000", account));
		} else if (path.endsWith("/user/logout.action")) {
			sessions.remove(String.valueOf(q.get("authcookie")));
			sendJson(ex, code("A00000", "ok"));
		} else {
			sendJson(ex, code("A00404", "unknown api " + path));
		}
	}

	// ---- helpers ----

	private static void record(String kind, String host, String path, String query, String body) {
		Map<String, String> hit = new LinkedHashMap<String, String>();
		hit.put("kind", kind);
		hit.put("host", host);
		hit.put("path", path);
		hit.put("query", query == null ? "" : query);
		hit.put("body", body == null ? "" : body);
		hit.put("time", String.valueOf(System.currentTimeMillis()));
		RECORDED.add(hit);
	}

	private static JSONObject code(String code, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("msg", msg);
		return o;
	}

	private static JSONObject ok(String code, Object data) {
		JSONObject o = code(code, "ok");
		o.put("data", data);
		return o;
	}

	static String signKey() {
		return System.getProperty(SIGN_KEY_PROPERTY, DEFAULT_SIGN_KEY);
	}

	/** The SDK's request signature: MD5 of the values joined by "|", then "|" and the key. */
	static String sign(String... values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			sb.append(v == null ? "" : v).append('|');
		}
		return md5(sb.append(signKey()).toString());
	}

	static String md5(String s) {
		try {
			byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : h) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String[] segments(String path) {
		List<String> out = new ArrayList<String>();
		for (String s : path.split("/")) {
			if (!s.isEmpty()) {
				out.add(decode(s));
			}
		}
		return out.toArray(new String[0]);
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (query == null) {
			return q;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			} else if (!pair.isEmpty()) {
				q.put(decode(pair), "");
			}
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private static String readBody(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buf.write(chunk, 0, n);
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void sendJson(HttpExchange ex, Object json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(json));
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
