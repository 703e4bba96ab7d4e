/*
 * Collects the query parameters of one pingback and turns them into a GET URL. The constructor
 * puts the fixed fields first. Each setter adds one field through one of two put overloads, and
 * both overloads skip null values. getPingBackUrl then joins the fields in the order they were
 * first added, with each value URL-encoded. Calling a setter again for the same key replaces the
 * value but keeps the key's original position, because LinkedHashMap keeps the order of first
 * insertion.
 */
package com.ixrerix.tv.cinema.common;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.config.CinemaConfig;
import com.ixrerix.tv.cinema.dao.rule.pingback.AccountType;
import com.ixrerix.tv.cinema.dao.rule.pingback.Action;
import com.ixrerix.tv.cinema.dao.rule.pingback.CollectionType;
import com.ixrerix.tv.cinema.dao.rule.pingback.ContentSource;
import com.ixrerix.tv.cinema.dao.rule.pingback.DetailType;
import com.ixrerix.tv.cinema.dao.rule.pingback.IntValue;
import com.ixrerix.tv.cinema.dao.rule.pingback.OperationType;
import com.ixrerix.tv.cinema.dao.rule.pingback.PayType;
import com.ixrerix.tv.cinema.dao.rule.pingback.PlaySource;
import com.ixrerix.tv.cinema.dao.rule.pingback.PlayType;
import com.ixrerix.tv.cinema.dao.rule.pingback.Result;
import com.ixrerix.tv.cinema.dao.rule.pingback.SrcId;
import com.ixrerix.tv.cinema.dao.rule.pingback.UpgradeMode;
import com.ixrerix.tv.cinema.dao.rule.pingback.VideoType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One pingback: an action plus the values set for it, sent by PingBackHelper as a GET to the
 * pingback server (system property "cinema.server"). Enum values go out as their intValue().
 * The device and user identity is taken when the pingback is made, so a pingback made just
 * before logout still names the user who logged out.
 */
public class PingBackInfo {

    private static final String PATH = "/pingback";

    /**
     * Insertion order decides the order of the query string, and each key appears at most once.
     */
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    /**
     * action goes in first, so every URL starts with ?action=. The identity fields that follow are
     * dropped, not sent empty, when they are null, for example a uid when no user is logged in.
     */
    public PingBackInfo(Action action) {
        put("action", action);
        put("partner", CinemaConfig.PARTNER_CODE);
        put("mac", CinemaConfig.macNum);
        put("uid", CinemaUser.uid);
        // Milliseconds since the epoch at construction, not at the time the URL is built or sent.
        put("time", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * A null value is ignored rather than removing the key, so passing null to a setter leaves any
     * value set earlier in place.
     */
    private void put(String key, String value) {
        if (value != null) {
            mParams.put(key, value);
        }
    }

    /**
     * Used for the action and for every enum-typed setter. Like the String overload, it skips
     * null, so an unset enum sends no key at all.
     */
    private void put(String key, IntValue value) {
        if (value != null) {
            mParams.put(key, String.valueOf(value.intValue()));
        }
    }

    // account / user
    public void setOperationType(OperationType operationType) {
        put("operationType", operationType);
    }

    public void setResult(Result result) {
        put("result", result);
    }

    public void setAccountType(AccountType accountType) {
        put("accountType", accountType);
    }

    /**
     * Primitive setters always add their key, because String.valueOf never returns null. A value
     * of 0 goes out as "0" rather than being omitted.
     */
    public void setSex(int sex) {
        put("sex", String.valueOf(sex));
    }

    public void setName(String name) {
        put("name", name);
    }

    public void setArea(String area) {
        put("area", area);
    }

    public void setAccount(String account) {
        put("account", account);
    }

    public void setPhoneNum(String phoneNum) {
        put("phoneNum", phoneNum);
    }

    // content
    public void setDetailType(DetailType detailType) {
        put("detailType", detailType);
    }

    public void setAlbumId(String albumId) {
        put("albumId", albumId);
    }

    public void setAlbumName(String albumName) {
        put("albumName", albumName);
    }

    /**
     * Stored under the key collectionType, whatever the method's spelling.
     */
    public void setCollectitonType(CollectionType collectionType) {
        put("collectionType", collectionType);
    }

    public void setContentSource(ContentSource contentSource) {
        put("contentSource", contentSource);
    }

    // upgrade
    public void setAppVersion(String appVersion) {
        put("appVersion", appVersion);
    }

    public void setUpgradeVersion(String upgradeVersion) {
        put("upgradeVersion", upgradeVersion);
    }

    public void setOldVersion(String oldVersion) {
        put("oldVersion", oldVersion);
    }

    public void setUpgradeMode(UpgradeMode upgradeMode) {
        put("upgradeMode", upgradeMode);
    }

    // playback
    public void setDuration(long duration) {
        put("duration", String.valueOf(duration));
    }

    public void setPlayLength(int playLength) {
        put("playLength", String.valueOf(playLength));
    }

    public void setTvId(String tvId) {
        put("tvId", tvId);
    }

    public void setvId(String vId) {
        put("vId", vId);
    }

    public void setPosition(int position) {
        put("position", String.valueOf(position));
    }

    public void setSrcId(SrcId srcId) {
        put("srcId", srcId);
    }

    public void setPlaySource(PlaySource playSource) {
        put("playSource", playSource);
    }

    public void setPlayType(PlayType playType) {
        put("playType", playType);
    }

    public void setVideoType(VideoType videoType) {
        put("videoType", videoType);
    }

    public void setOfs(int ofs) {
        put("ofs", String.valueOf(ofs));
    }

    public void setBlockTime(long blockTime) {
        put("blockTime", String.valueOf(blockTime));
    }

    // payment
    public void setFilmPrice(int filmPrice) {
        put("filmPrice", String.valueOf(filmPrice));
    }

    public void setPayPrice(int payPrice) {
        put("payPrice", String.valueOf(payPrice));
    }

    public void setEffectiveTime(long effectiveTime) {
        put("effectiveTime", String.valueOf(effectiveTime));
    }

    public void setPayType(PayType payType) {
        put("payType", payType);
    }

    /**
     * The server address is read on each call, so it follows the "cinema.server" setting.
     */
    public String getPingBackUrl() {
        // The property value is used as given, with no trailing slash removed before /pingback is
        // appended.
        StringBuilder url = new StringBuilder(System.getProperty("cinema.server", "http://127.0.0.1:18480"));
        url.append(PATH);
        // The first parameter gets '?' and each later one '&'. For example, action and then
        // partner give /pingback?action=…&partner=…. With no parameters, the URL ends at
        // /pingback.
        char sep = '?';
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            // Keys are appended raw and only values are encoded. URLEncoder turns a space into '+'
            // and '&' into %26, so "a b&c" becomes "a+b%26c".
            url.append(sep).append(entry.getKey()).append('=').append(encode(entry.getValue()));
            sep = '&';
        }
        return url.toString();
    }

    /**
     * Every JVM supports UTF-8, so the fallback that returns the raw value is not reached in
     * practice.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public String toString() {
        // Prints the unencoded map as {key=value, …} in insertion order, which is handy for
        // logging.
        return "PingBackInfo" + mParams;
    }
}
