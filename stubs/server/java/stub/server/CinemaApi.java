/* Stand-in for the cinema app's own server (which can't be had): the /cinema/ API that DataHelper calls. */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the cinema app's backend API (every path dao.net.ApiUrls builds, under /cinema/).
 *
 * <p>Answers are computed from the shipped data file and the request: film lists, details, trailers,
 * messages (paged), per-user collections and play records, purchase records. Every answer but /ip
 * is the envelope {"code","message","data","timestamp"}; success is A20000.</p>
 * <ul>
 * <li>Sign-in is a plain stand-in: /user/verifycode issues a 6-digit code per phone number and logs
 * it; /user/login accepts that code (again and again: the app replays it). Each login issues a new
 * token; calls that need a user check it (none/unknown: A30000; replaced by a later login of the same
 * user: A50001, "logged in elsewhere").</li>
 * <li>Billing is a plain stand-in that answers unpaid: /pay/check gives A30001, orders are created
 * but /pay/query keeps answering A30001 (unpaid) until a test marks the film paid, then A30000.</li>
 * </ul>
 */
final class CinemaApi implements HttpHandler {

    static final String OK = "A20000";
    static final String NOT_LOGGED_IN = "A30000";
    static final String UNPAID = "A30001";
    static final String PAY_FAILED = "A30002";
    static final String PAID = "A30000";
    static final String WRONG_CODE = "A30005";
    static final String NO_CODE = "A30003";
    static final String INVALID_PHONE = "A20002";
    static final String CODE_TOO_OFTEN = "A50004";
    static final String REMOTE_LOGIN = "A50001";
    static final String NOT_FOR_SALE = "A20001";
    static final String NOT_FOUND = "E00000";

    private static final int CODE_REPEAT_SECONDS = 60;
    private static final int CODE_TIMEOUT_SECONDS = 300;
    private static final long PLAY_PERIOD_MS = 48L * 3600 * 1000;
    private static final int DEFAULT_PAGE_SIZE = 20;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, JsonObject> films = new LinkedHashMap<>();
    /** trailer contentId -> its film */
    private final Map<String, JsonObject> trailers = new HashMap<>();
    private final JsonArray messages;
    private final JsonObject upgrade;
    private final Map<String, JsonObject> wechatProfiles = new HashMap<>();
    private final byte[] upgradeFile;

    /** account (phone number or openid) -> user */
    private final Map<String, User> users = new HashMap<>();
    /** every token ever issued -> its user */
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> issuedCodes = new HashMap<>();
    private final Map<String, Long> codeIssuedAt = new HashMap<>();
    /** The phone number the last code was sent to. */
    private String lastSentTo;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    CinemaApi(JsonObject data) {
        for (JsonElement e : data.getAsJsonArray("films")) {
            JsonObject film = e.getAsJsonObject();
            films.put(str(film, "contentId"), film);
            if (film.has("trailer")) {
                trailers.put(str(film.getAsJsonObject("trailer"), "contentId"), film);
            }
        }
        messages = data.has("messages") ? data.getAsJsonArray("messages") : new JsonArray();
        upgrade = data.has("upgrade") ? data.getAsJsonObject("upgrade") : null;
        if (data.has("wechatUsers")) {
            for (JsonElement e : data.getAsJsonArray("wechatUsers")) {
                wechatProfiles.put(str(e.getAsJsonObject(), "openid"), e.getAsJsonObject());
            }
        }
        upgradeFile = upgrade == null ? new byte[0] : readUpgradeFile();
    }

    /** One signed-in account. */
    private static final class User {
        final String uid;
        final String uuid;
        final String account;
        final JsonObject wechat;
        String token;
        /** contentIds, oldest first */
        final List<String> collections = new ArrayList<>();
        /** contentId -> RecoderInfo */
        final Map<String, JsonObject> records = new HashMap<>();
        /** contentId -> paid at (ms) */
        final Map<String, Long> paid = new LinkedHashMap<>();
        final Map<String, Integer> paySource = new HashMap<>();
        final List<JsonObject> messages = new ArrayList<>();

        User(String uid, String account, JsonObject wechat) {
            this.uid = uid;
            this.uuid = UUID.randomUUID().toString().replace("-", "");
            this.account = account;
            this.wechat = wechat;
        }
    }

    private static final class Order {
        final String pollingCode;
        final String billCode;
        final User user;
        final String contentId;
        final String pId;
        final int paySource;
        final long createdAt = System.currentTimeMillis();

        Order(String pollingCode, String billCode, User user, String contentId, String pId, int paySource) {
            this.pollingCode = pollingCode;
            this.billCode = billCode;
            this.user = user;
            this.contentId = contentId;
            this.pId = pId;
            this.paySource = paySource;
        }
    }

    /** A request the stand-in refuses with a result code. */
    private static class ApiError extends Exception {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/cinema".length());
            Map<String, String> p = query(ex.getRequestURI().getRawQuery());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/cinema";
            if (path.startsWith("/static/")) {
                serveStatic(ex, path.substring("/static/".length()));
                return;
            }
            if (path.equals("/ip")) {
                JsonObject ip = new JsonObject();
                ip.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(ip).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement data;
            try {
                synchronized (this) {
                    data = answer(path, p, base);
                }
            } catch (ApiError e) {
                sendEnvelope(ex, e.code, e.getMessage(), pendingData(e));
                return;
            }
            if (data == null) {
                StandInServer.log("no cinema path " + path);
                send(ex, 404, "text/plain; charset=utf-8", ("no cinema path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            sendEnvelope(ex, OK, "成功", data);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The ResultOrderInfo that travels with a pay-poll code. */
    private JsonElement pendingData(ApiError e) {
        return e instanceof OrderState ? ((OrderState) e).data : JsonNull.INSTANCE;
    }

    private static final class OrderState extends ApiError {
        final JsonObject data;

        OrderState(String code, String message, JsonObject data) {
            super(code, message);
            this.data = data;
        }
    }

    /** The data of a successful answer, null for an unknown path. */
    private JsonElement answer(String path, Map<String, String> p, String base) throws ApiError {
        switch (path) {
            case "/content/list":
                return contentList(intParam(p, "type", 0), base);
            case "/content/detail":
            case "/content/video":
                return videoInfo(p.get("contentId"), base);
            case "/content/prevues":
                return prevues(film(p.get("contentId")), base);
            case "/content/codestreams":
                return codeStreams(p.get("albumId"), p.get("tvId"));
            case "/collection/list":
                return collectionList(user(p), p, base);
            case "/collection/check": {
                JsonObject o = new JsonObject();
                o.addProperty("isCollect", user(p).collections.contains(p.get("contentId")) ? 1 : 0);
                return o;
            }
            case "/collection/add": {
                User u = user(p);
                String id = str(film(p.get("contentId")), "contentId");
                if (!u.collections.contains(id)) {
                    u.collections.add(id);
                }
                return JsonNull.INSTANCE;
            }
            case "/collection/cancel":
                user(p).collections.remove(p.get("contentId"));
                return JsonNull.INSTANCE;
            case "/record/upload":
                return uploadRecord(user(p), p);
            case "/record/get":
                return getRecord(user(p), p);
            case "/message/list":
                return messageList(p);
            case "/user/heartbeat": {
                JsonObject o = new JsonObject();
                o.addProperty("token", user(p).token);
                return o;
            }
            case "/app/upgrade":
                return upgrade(intParam(p, "versionCode", 0), base);
            case "/user/verifycode":
                return verifyCode(p.get("phoneNum"));
            case "/user/login":
                return phoneLogin(p.get("phoneNum"), p.get("authCode"));
            case "/user/wechatlogin":
                return wechatLogin(p.get("openId"), base);
            case "/user/wechatqrcode": {
                JsonObject o = new JsonObject();
                String code = newId();
                o.addProperty("pollingCode", code);
                o.addProperty("qrimgurl", base + "/static/qr/" + code + ".png");
                return o;
            }
            case "/user/logout": {
                User u = tokens.get(emptyToNull(p.get("token")));
                if (u != null && p.get("token").equals(u.token)) {
                    u.token = null;
                    tokens.remove(p.get("token"));
                }
                return JsonNull.INSTANCE;
            }
            case "/pay/check":
                return checkPay(user(p), film(p.get("contentId")), base);
            case "/pay/products":
                return products(film(p.get("contentId")), base);
            case "/pay/order":
                return order(user(p), p.get("pId"), intParam(p, "paySource", 0), base);
            case "/pay/query":
                return queryOrder(p.get("pollingCode"));
            case "/pay/orders":
                return payList(user(p), p, base);
            default:
                return null;
        }
    }

    /************************************ content ************************************/

    private JsonObject contentList(int type, String base) {
        JsonArray list = new JsonArray();
        for (JsonObject f : films.values()) {
            if (f.get("list").getAsInt() != type) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("contentId", str(f, "contentId"));
            o.addProperty("contentName", str(f, "contentName"));
            JsonObject t = f.getAsJsonObject("trailer");
            o.addProperty("preContentId", t == null ? "" : str(t, "contentId"));
            o.addProperty("preContentName", t == null ? "" : str(t, "contentName"));
            o.addProperty("state", f.get("state").getAsInt());
            o.addProperty("type", type);
            o.addProperty("plaCardImgUrl", poster(f, base));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("contentList", list);
        return o;
    }

    /** VideoInfo of a film or of a trailer (by the trailer's contentId). */
    private JsonObject videoInfo(String contentId, String base) throws ApiError {
        JsonObject film = films.get(contentId);
        JsonObject v = new JsonObject();
        if (film != null) {
            for (String k : new String[]{"contentId", "contentName", "albumId", "cpAlbumId", "tvId", "shortDescription",
                    "contentDescription", "director", "scriptWriter", "mainactor", "type", "area", "language"}) {
                v.addProperty(k, str(film, k));
            }
            v.addProperty("timeLength", film.get("timeLength").getAsInt());
            v.addProperty("state", film.get("state").getAsInt());
            v.addProperty("fee", film.get("price").getAsInt());
        } else if ((film = trailers.get(contentId)) != null) {
            JsonObject t = film.getAsJsonObject("trailer");
            for (String k : new String[]{"contentId", "contentName", "albumId", "cpAlbumId", "tvId"}) {
                v.addProperty(k, str(t, k));
            }
            for (String k : new String[]{"shortDescription", "director", "scriptWriter", "mainactor", "type", "area", "language"}) {
                v.addProperty(k, str(film, k));
            }
            v.addProperty("contentDescription", str(film, "contentDescription"));
            v.addProperty("timeLength", t.get("timeLength").getAsInt());
            v.addProperty("state", 0);
            v.addProperty("fee", 0);
        } else {
            throw new ApiError(NOT_FOUND, "影片不存在");
        }
        v.addProperty("codeStream", "");
        v.addProperty("plaCardImgUrl", poster(film, base));
        return v;
    }

    private JsonObject prevues(JsonObject film, String base) {
        JsonArray list = new JsonArray();
        if (film.has("prevues")) {
            for (JsonElement e : film.getAsJsonArray("prevues")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("tvHorpic", base + "/static/prevue/" + str(film, "contentId") + "_" + str(o, "tvId") + ".png");
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private JsonObject codeStreams(String albumId, String tvId) {
        JsonArray list = new JsonArray();
        for (JsonObject f : films.values()) {
            boolean isFilm = str(f, "tvId").equals(tvId);
            JsonObject t = f.getAsJsonObject("trailer");
            if (!isFilm && (t == null || !str(t, "tvId").equals(tvId))) {
                continue;
            }
            for (JsonElement verId : f.getAsJsonArray("streams")) {
                JsonObject s = new JsonObject();
                s.addProperty("albumId", albumId);
                s.addProperty("tvId", tvId);
                s.addProperty("vId", tvId + "_" + verId.getAsInt());
                s.addProperty("albumName", str(f, "contentName"));
                s.addProperty("tvName", isFilm ? str(f, "contentName") : str(t, "contentName"));
                s.addProperty("cpAlbumId", isFilm ? str(f, "cpAlbumId") : str(t, "cpAlbumId"));
                s.addProperty("type", isFilm ? 1 : 2);
                s.addProperty("verId", verId.getAsInt());
                list.add(s);
            }
        }
        JsonObject o = new JsonObject();
        o.add("codeStreamList", list);
        return o;
    }

    private JsonObject film(String contentId) throws ApiError {
        JsonObject f = films.get(contentId);
        if (f == null) {
            throw new ApiError(NOT_FOUND, "影片不存在");
        }
        return f;
    }

    /************************************ per user ************************************/

    /** The user of the request's token. */
    private User user(Map<String, String> p) throws ApiError {
        String token = emptyToNull(p.get("token"));
        User u = token == null ? null : tokens.get(token);
        if (u == null) {
            throw new ApiError(NOT_LOGGED_IN, "未登录");
        }
        if (!token.equals(u.token)) {
            throw new ApiError(REMOTE_LOGIN, "帐号已在其他设备登录");
        }
        return u;
    }

    private JsonObject collectionList(User u, Map<String, String> p, String base) {
        List<JsonObject> all = new ArrayList<>();
        for (int i = u.collections.size() - 1; i >= 0; i--) {
            JsonObject f = films.get(u.collections.get(i));
            JsonObject o = new JsonObject();
            o.addProperty("contentId", str(f, "contentId"));
            o.addProperty("contentName", str(f, "contentName"));
            o.addProperty("plaCardImgUrl", poster(f, base));
            o.addProperty("type", 1);
            o.addProperty("area", str(f, "area"));
            // 2 = on shelf; a film not yet showing counts as off shelf
            o.addProperty("filmState", f.get("state").getAsInt() == 0 ? 2 : 3);
            o.addProperty("isPay", isPaid(u, str(f, "contentId")) ? 1 : 0);
            all.add(o);
        }
        return page(all, p);
    }

    private JsonElement uploadRecord(User u, Map<String, String> p) throws ApiError {
        String contentId = str(film(p.get("contentId")), "contentId");
        JsonObject r = new JsonObject();
        r.addProperty("contid", contentId);
        r.addProperty("albumid", p.getOrDefault("albumId", ""));
        r.addProperty("tvid", p.getOrDefault("tvId", ""));
        r.addProperty("begintime", longParam(p, "playTime", 0));
        r.addProperty("timelength", longParam(p, "duration", 0));
        u.records.put(contentId, r);
        return JsonNull.INSTANCE;
    }

    private JsonObject getRecord(User u, Map<String, String> p) {
        JsonObject r = u.records.get(p.get("contentId"));
        if (r == null) {
            r = new JsonObject();
            r.addProperty("contid", p.getOrDefault("contentId", ""));
            r.addProperty("albumid", p.getOrDefault("albumId", ""));
            r.addProperty("tvid", p.getOrDefault("tvId", ""));
            r.addProperty("begintime", 0);
            r.addProperty("timelength", 0);
        }
        return r;
    }

    /** The shipped messages plus the caller's own (when signed in), newest first. */
    private JsonObject messageList(Map<String, String> p) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : messages) {
            all.add(e.getAsJsonObject());
        }
        User u = tokens.get(emptyToNull(p.get("token")));
        if (u != null && p.get("token").equals(u.token)) {
            all.addAll(u.messages);
        }
        all.sort((a, b) -> Long.compare(b.get("generatetime").getAsLong(), a.get("generatetime").getAsLong()));
        return page(all, p);
    }

    /************************************ sign-in ************************************/

    private JsonObject verifyCode(String phoneNum) throws ApiError {
        checkPhone(phoneNum);
        long now = System.currentTimeMillis();
        Long last = codeIssuedAt.get(phoneNum);
        if (last != null && now - last < CODE_REPEAT_SECONDS * 1000L) {
            throw new ApiError(CODE_TOO_OFTEN, "验证码发送过于频繁");
        }
        String code = issuedCodes.get(phoneNum);
        if (code == null) {
            code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            issuedCodes.put(phoneNum, code);
        }
        codeIssuedAt.put(phoneNum, now);
        lastSentTo = phoneNum;
        StandInServer.log("verification code for " + phoneNum + ": " + code);
        JsonObject o = new JsonObject();
        o.addProperty("repeatTime", CODE_REPEAT_SECONDS);
        o.addProperty("timeout", CODE_TIMEOUT_SECONDS);
        return o;
    }

    private JsonObject phoneLogin(String phoneNum, String authCode) throws ApiError {
        checkPhone(phoneNum);
        if (emptyToNull(authCode) == null) {
            throw new ApiError(NO_CODE, "验证码为空");
        }
        if (!authCode.equals(issuedCodes.get(phoneNum))) {
            throw new ApiError(WRONG_CODE, "验证码错误");
        }
        User u = signIn(phoneNum, null);
        JsonObject o = new JsonObject();
        o.addProperty("token", u.token);
        o.addProperty("uid", u.uid);
        o.addProperty("uuid", u.uuid);
        return o;
    }

    private JsonObject wechatLogin(String openId, String base) throws ApiError {
        JsonObject profile = wechatProfiles.get(openId);
        if (profile == null) {
            throw new ApiError(NOT_LOGGED_IN, "微信帐号未登录");
        }
        User u = signIn(openId, profile);
        JsonObject vo = new JsonObject();
        vo.addProperty("ac", openId);
        vo.addProperty("nm", str(profile, "nm"));
        vo.addProperty("headImgUrl", base + "/static/head/" + openId + ".png");
        vo.addProperty("sex", profile.get("sex").getAsInt());
        vo.addProperty("area", str(profile, "area"));
        JsonObject o = new JsonObject();
        o.addProperty("token", u.token);
        o.addProperty("uid", u.uid);
        o.addProperty("uuid", u.uuid);
        o.addProperty("openid", openId);
        o.add("pingBackVo", vo);
        return o;
    }

    /** Finds or creates the account and gives it a new token (older tokens now get A50001). */
    private User signIn(String account, JsonObject wechat) {
        User u = users.get(account);
        if (u == null) {
            u = new User("U" + (100001 + users.size()), account, wechat);
            users.put(account, u);
        }
        u.token = newId();
        tokens.put(u.token, u);
        StandInServer.log("signed in " + account + " as " + u.uid);
        return u;
    }

    private static void checkPhone(String phoneNum) throws ApiError {
        if (phoneNum == null || !phoneNum.matches("1\\d{10}")) {
            throw new ApiError(INVALID_PHONE, "手机号无效");
        }
    }

    /************************************ billing ************************************/

    private boolean isPaid(User u, String contentId) {
        Long at = u.paid.get(contentId);
        return at != null && System.currentTimeMillis() < at + PLAY_PERIOD_MS;
    }

    private JsonObject checkPay(User u, JsonObject film, String base) throws ApiError {
        String id = str(film, "contentId");
        if (!isPaid(u, id)) {
            throw new ApiError(UNPAID, "未支付");
        }
        long at = u.paid.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("billCode", "B" + u.uid + id);
        o.addProperty("starttime", at);
        o.addProperty("endtime", at + PLAY_PERIOD_MS);
        o.addProperty("himgurl", poster(film, base));
        o.addProperty("paySource", u.paySource.getOrDefault(id, 2));
        o.addProperty("payTime", at);
        o.addProperty("realPay", film.get("price").getAsInt());
        return o;
    }

    private JsonObject products(JsonObject film, String base) {
        JsonArray list = new JsonArray();
        if (film.get("state").getAsInt() == 0) {
            int price = film.get("price").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("pId", "P" + str(film, "contentId"));
            o.addProperty("pName", str(film, "contentName"));
            o.addProperty("plaCardImgUrl", poster(film, base));
            o.addProperty("needPay", price);
            o.addProperty("discountPay", price);
            o.addProperty("realPay", price);
            o.addProperty("state", 1);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("productsList", list);
        return o;
    }

    private JsonObject order(User u, String pId, int paySource, String base) throws ApiError {
        JsonObject film = pId != null && pId.startsWith("P") ? films.get(pId.substring(1)) : null;
        if (film == null || film.get("state").getAsInt() != 0) {
            throw new ApiError(NOT_FOR_SALE, "暂不支持购买");
        }
        Order o = new Order(newId(), "B" + System.currentTimeMillis() + orders.size(), u, str(film, "contentId"), pId, paySource);
        orders.put(o.pollingCode, o);
        StandInServer.log("order " + o.pollingCode + " for " + o.contentId + " by " + u.uid + " (unpaid)");
        JsonObject r = new JsonObject();
        r.addProperty("pollingCode", o.pollingCode);
        r.addProperty("qrcodeImgUrl", base + "/static/qr/" + o.pollingCode + ".png");
        return r;
    }

    /** Pay-poll: A30001 unpaid (keep polling), A30000 paid, A30002 for an unknown order. */
    private JsonObject queryOrder(String pollingCode) throws ApiError {
        Order o = orders.get(pollingCode);
        if (o == null) {
            throw new ApiError(PAY_FAILED, "订单不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("pId", o.pId);
        d.addProperty("paySourceId", o.paySource);
        Long at = o.user.paid.get(o.contentId);
        if (at == null || at < o.createdAt) {
            d.addProperty("startTime", 0);
            d.addProperty("endTime", 0);
            throw new OrderState(UNPAID, "未支付", d);
        }
        d.addProperty("startTime", at);
        d.addProperty("endTime", at + PLAY_PERIOD_MS);
        throw new OrderState(PAID, "支付成功", d);
    }

    /** Purchase records: films paid, and films ordered but not paid. */
    private JsonObject payList(User u, Map<String, String> p, String base) {
        Map<String, JsonObject> byFilm = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        List<Order> list = new ArrayList<>(orders.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            Order o = list.get(i);
            if (o.user == u && !byFilm.containsKey(o.contentId)) {
                byFilm.put(o.contentId, purchase(u, films.get(o.contentId), o.billCode, o.paySource, now, base));
            }
        }
        for (String id : u.paid.keySet()) {
            if (!byFilm.containsKey(id)) {
                byFilm.put(id, purchase(u, films.get(id), "B" + u.uid + id, u.paySource.getOrDefault(id, 2), now, base));
            }
        }
        return page(new ArrayList<>(byFilm.values()), p);
    }

    private JsonObject purchase(User u, JsonObject film, String billCode, int paySource, long now, String base) {
        String id = str(film, "contentId");
        boolean paid = isPaid(u, id);
        JsonObject o = new JsonObject();
        o.addProperty("billCode", billCode);
        o.addProperty("contentId", id);
        o.addProperty("contentName", str(film, "contentName"));
        o.addProperty("imgUrl", poster(film, base));
        o.addProperty("isDown", film.get("state").getAsInt() == 0 ? 1 : 0);
        o.addProperty("paySource", paySource);
        o.addProperty("payTime", paid ? u.paid.get(id) : 0);
        o.addProperty("endTime", paid ? u.paid.get(id) + PLAY_PERIOD_MS : 0);
        o.addProperty("countDownTime", paid ? u.paid.get(id) + PLAY_PERIOD_MS - now : 0);
        o.addProperty("isPastDue", paid ? 1 : 2);
        return o;
    }

    /************************************ upgrade ************************************/

    private JsonObject upgrade(int versionCode, String base) {
        JsonObject o = new JsonObject();
        if (upgrade != null && versionCode < upgrade.get("versionCode").getAsInt()) {
            o.addProperty("apkUrl", base + "/static/upgrade/" + str(upgrade, "fileName"));
            o.addProperty("apkMd5", md5(upgradeFile));
            o.addProperty("apkVersion", str(upgrade, "apkVersion"));
        } else {
            o.addProperty("apkUrl", "");
            o.addProperty("apkMd5", "");
            o.addProperty("apkVersion", upgrade == null ? "" : str(upgrade, "apkVersion"));
        }
        return o;
    }

    /**
     * The upgrade package the build makes (scripts/android-prepare.sh: a manifest carrying the
     * version of the data's upgrade entry), from the system property {@code standin.upgrade}.
     */
    private static byte[] readUpgradeFile() {
        try {
            return Files.readAllBytes(Paths.get(System.getProperty("standin.upgrade", "target/upgrade.apk")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /************************************ static files ************************************/

    private void serveStatic(HttpExchange ex, String name) throws IOException {
        if (upgrade != null && name.equals("upgrade/" + str(upgrade, "fileName"))) {
            send(ex, 200, "application/vnd.android.package-archive", upgradeFile);
            return;
        }
        String[] parts = name.split("/");
        if (parts.length != 2 || !parts[1].endsWith(".png")) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String id = parts[1].substring(0, parts[1].length() - 4);
        byte[] png;
        synchronized (this) {
            png = images.get(name);
            if (png == null) {
                png = image(parts[0], id);
                if (png != null) {
                    images.put(name, png);
                }
            }
        }
        if (png == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "image/png", png);
        }
    }

    private byte[] image(String kind, String id) {
        switch (kind) {
            case "poster": {
                JsonObject f = films.get(id);
                return f == null ? null : Png.solid(270, 380, str(f, "color"));
            }
            case "prevue": {
                JsonObject f = films.get(id.split("_")[0]);
                return f == null ? null : Png.solid(320, 180, lighter(str(f, "color")));
            }
            case "qr":
                return Png.solid(200, 200, "202020");
            case "head": {
                JsonObject w = wechatProfiles.get(id);
                return w == null ? null : Png.solid(96, 96, str(w, "color"));
            }
            default:
                return null;
        }
    }

    private static String lighter(String rrggbb) {
        int rgb = Integer.parseInt(rrggbb, 16);
        int r = ((rgb >> 16) & 0xff) + 255 >> 1;
        int g = ((rgb >> 8) & 0xff) + 255 >> 1;
        int b = (rgb & 0xff) + 255 >> 1;
        return String.format(Locale.ROOT, "%02X%02X%02X", r, g, b);
    }

    private static String poster(JsonObject film, String base) {
        return base + "/static/poster/" + str(film, "contentId") + ".png";
    }

    /************************************ test hooks ************************************/

    synchronized String issuedCode(String phoneNum) {
        return issuedCodes.get(phoneNum);
    }

    synchronized String lastSentCode() {
        return lastSentTo == null ? null : issuedCodes.get(lastSentTo);
    }

    synchronized void markPaid(String uid, String contentId) {
        for (User u : users.values()) {
            if (u.uid.equals(uid)) {
                pay(u, contentId, 2);
                return;
            }
        }
        throw new IllegalArgumentException("no user " + uid);
    }

    private void pay(User u, String contentId, int paySource) {
        JsonObject film = films.get(contentId);
        if (film == null) {
            throw new IllegalArgumentException("no film " + contentId);
        }
        long now = System.currentTimeMillis();
        u.paid.put(contentId, now);
        u.paySource.put(contentId, paySource);
        JsonObject m = new JsonObject();
        m.addProperty("type", 3);
        m.addProperty("content", "Purchase of " + str(film, "contentName") + " succeeded.");
        m.addProperty("payType", paySource);
        m.addProperty("generatetime", now);
        u.messages.add(m);
        StandInServer.log("marked paid by a test: " + contentId + " for " + u.uid);
    }

    synchronized void loginElsewhere(String uid) {
        for (User u : users.values()) {
            if (u.uid.equals(uid)) {
                u.token = newId();
                tokens.put(u.token, u);
            }
        }
    }

    /************************************ helpers ************************************/

    private JsonObject page(List<JsonObject> all, Map<String, String> p) {
        int pageNo = Math.max(1, intParam(p, "pageNo", 1));
        int pageSize = intParam(p, "pageSize", DEFAULT_PAGE_SIZE);
        if (pageSize <= 0) {
            pageSize = DEFAULT_PAGE_SIZE;
        }
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            list.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("pageNo", pageNo);
        o.addProperty("pageSize", pageSize);
        o.addProperty("totalRecords", all.size());
        return o;
    }

    private void sendEnvelope(HttpExchange ex, String code, String message, JsonElement data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        o.addProperty("timestamp", System.currentTimeMillis() / 1000);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static int intParam(Map<String, String> p, String name, int def) {
        try {
            return Integer.parseInt(p.get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long longParam(Map<String, String> p, String name, long def) {
        try {
            return Long.parseLong(p.get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
