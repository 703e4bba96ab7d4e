/*
 * Holds SDK-wide static state and helpers: register and partner ids, account manager, display mode
 * and aspect ratio, a weak context, per-type domains and the device-check results. initParams
 * records the calling frame and starts the one-time device check. buildParams then combines the
 * device id, register id, device IP and caller info into the common query parameters.
 * buildDomainKey joins the SDK version, partner id and build code. KeyInfoFetcher and
 * GrayScaleSwitcherProvider read and write this state.
 */
package com.velreren.video.utils;

import android.content.Context;

import com.velreren.ads.AdItemInfo;
import com.velreren.tvapi.KeyValueList;
import com.velreren.tvapi.tv2.Tv2Api;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.ApiException;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.SdkInfo;
import com.velreren.video.player.account.AccountManager;
import com.velreren.video.player.data.ApiProvider;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PlayerSdkUtils {
    private static String accountId;
    /**
     * Held weakly so this static holder does not keep the context alive. getContext returns null
     * after it is collected.
     */
    private static WeakReference<Context> contextRef;
    /**
     * Empty until setRegisterId is called. getRegisterId substitutes the SdkInfo default while it
     * is empty.
     */
    private static String registerId = "";
    private static String partnerId = "";

    /**
     * Defaults to original display mode and a 16:9 ratio until the setters run.
     */
    private static QiyiVideoPlayer.DisplayMode displayMode = QiyiVideoPlayer.DisplayMode.MODE_ORIGINAL;
    private static float aspectRatio = 16.0f / 9;

    /**
     * Taken once at class load. clearAccountInfo refreshes it from AccountManager.getInstance().
     */
    private static AccountManager accountManager = AccountManager.getInstance();
    /**
     * Computed once when this class first loads. That runs the full codec enumeration and its
     * logging in DeviceUtils2.isEac3Supported.
     */
    private static final boolean dolbySupported = DeviceUtils2.isEac3Supported();
    private static final String deviceId = AdItemInfo.getDeviceId();
    static {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdkUtils", "static init: IS_DEVICE_SUPPORT_DOLBY=" + dolbySupported);
        }
    }
    private static String callerInfo;

    /**
     * Flag which indicates whether the device-check is done.<br/>
     */
    static AtomicBoolean deviceCheckDone = new AtomicBoolean(false);
    /**
     * Meaningful only once deviceCheckDone is true. Before that, false does not mean the check
     * failed.
     */
    static AtomicBoolean deviceCheckOk = new AtomicBoolean(false);
    /** ip from device check. */
    static String deviceIp = "0.0.0.0";

    public static String getDeviceIp() {
        return deviceIp;
    }

    /**
     * The job reads deviceCheckDone when it runs, not when it is submitted. Only a completed
     * check, success or failure, stops later calls from repeating it. Jobs submitted before any
     * callback arrives each call DEVICE_CHECK.
     */
    public static void startDevCheck() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdkUtils", "startDevCheck");
        }
        ApiProvider.ApiJob job = new ApiProvider.ApiJob() {
            @Override
            public final Object[] onRun(Object... objects) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("PlayerSdkUtils", "startDevCheck.onRun: checked="
                            + String.valueOf(deviceCheckDone));
                }
                if (!deviceCheckDone.get()) {
                    Tv2Api.DEVICE_CHECK.execute(new ApiCallback() {
                        @Override
                        public final void onSuccess(ApiResult result) {
                            deviceIp = ((ApiResultDeviceCheck) result).data.ip;
                            deviceCheckDone.set(true);
                            deviceCheckOk.set(true);
                            if (LogUtils.mIsDebug) {
                                LogUtils.d("PlayerSdkUtils", "startDevCheck.onSuccess: device ip="
                                        + deviceIp);
                            }
                        }

                        @Override
                        public final void onException(ApiException exception) {
                            if (LogUtils.mIsDebug) {
                                LogUtils.d("PlayerSdkUtils", "startDevCheck.onException: ", exception);
                            }
                            // A failure also marks the check done, so it is not retried, and
                            // deviceIp keeps its previous value.
                            deviceCheckDone.set(true);
                            deviceCheckOk.set(false);
                        }
                    });
                }
                return null;
            }
        };
        ApiProvider.getInstance().submit(job);
    }

    /**
     * The domain instance used to address the specified functionality.<br/>
     */
    public static enum DomainType {
        /** The advertisement domain. */
        AD("video.example"),
        /** The video-detailed-info domain. */
        NATIVE_PLAYER("video.example"),
        /** The tvapi domain. */
        TVAPI("api.example"),
        /** The passport domain. */
        PASSPORT("video.example"),
        PINGBACK("video.example");

        /**
         * Callers get their own array; changing it does not reorder or replace the constants.
         */
        public static DomainType[] copyValues() {
            return DomainType.values().clone();
        }
        
        private final String defaultDomain;
        /**
         * Enum constants are single instances, so an override set here applies to every caller in
         * the process.
         */
        private String overrideDomain;
        
        private DomainType(String value) {
            this.defaultDomain = value;
        }
        
        public final void setOverrideDomain(String domain) {
            this.overrideDomain = domain;
        }
        
        public final String getDomain() {
            String ret = null;
            // A null or "" override means "use the default", so setOverrideDomain(null) restores
            // the built-in domain.
            if (!StringUtils2.isAllEmpty(overrideDomain)) {
                ret = overrideDomain;
            } else {
                ret = defaultDomain;
            }
            return ret;
        }
    }

    /**
     * Resolve a type of domain according to the <code>domainType</code>.<br/>
     * 
     * @param domainType the specified domain-type
     * @return the domain bound with the type
     */
    public static String resolveDomain(DomainType domainType) {
        return domainType.getDomain();
    }
    
    /**
     * Gives every DomainType the same override, so resolveDomain returns that one domain for every
     * type afterwards.
     */
    private static void setDomainForAll(String domain) {
        for (DomainType domainType : DomainType.copyValues()) {
            domainType.setOverrideDomain(domain);
        }
    }

    /**
     * Both branches install the same partner domain on every type. The getImplementation() results
     * are not used.
     */
    public static void applyDefaultDomain() {
        // the sdk domain is a compile-time constant of the implementation
        SdkInfo.getImplementation();
        if ((!StringUtils2.isAllEmpty("np.partner.example"))) {
            SdkInfo.getImplementation();
            setDomainForAll("np.partner.example");
        } else {
            setDomainForAll("np.partner.example");
        }
    }

    /**
     * Returns the same domain that applyDefaultDomain installs, whether or not it has been
     * applied.
     */
    public static String getDefaultDomain() {
        SdkInfo.getImplementation();
        if ((!StringUtils2.isAllEmpty("np.partner.example"))) {
            SdkInfo.getImplementation();
        }
        return "np.partner.example";
    }

    public static float getAspectRatio() {
        return aspectRatio;
    }

    public static void setAspectRatio(float aspectRatio) {
        PlayerSdkUtils.aspectRatio = aspectRatio;
    }

    /**
     * Tolerance is 0.0001. 16/9 is about 1.77778, so 1.7778 passes and 1.78 (off by about 0.0022)
     * does not.
     */
    public static boolean isStandardRatio(float ratio) {
        return Math.abs(ratio - 16.0f / 9) <= 0.0001f;
    }

    /**
     * Checks the stored ratio, not an argument. With the 16:9 default it returns false.
     */
    public static boolean is4to3Ratio() {
        return Math.abs(aspectRatio - 4.0f / 3) <= 0.0001f;
    }

    public static QiyiVideoPlayer.DisplayMode getDisplayMode() {
        return displayMode;
    }

    public static void setDisplayMode(QiyiVideoPlayer.DisplayMode displayMode) {
        PlayerSdkUtils.displayMode = displayMode;
    }

    /**
     * Format is "<sdkVersion>.<partnerId>.<buildCode>". For example, version "2.0", partner "p1"
     * and build 15 give "2.0.p1.15". An empty or null stored partner id is replaced by the SdkInfo
     * default.
     */
    public static String buildDomainKey() {
        StringBuilder domainKey = new StringBuilder();
        domainKey.append(SdkInfo.getSdkVersion()).append(".");
        String partenerId = StringUtils2.isAllEmpty(PlayerSdkUtils.partnerId) ? SdkInfo
                .getImplementation().getDefaultPartnerId() : PlayerSdkUtils.partnerId;
        domainKey.append(partenerId).append(".");
        domainKey.append(SdkInfo.getBuildCode());
        return domainKey.toString();
    }

    public static boolean isEnabled() {
        return true;
    }

    /**
     * Build query common parameters.<br/>
     * 
     * @return the query-common parameters
     */
    public static KeyValueList buildParams() {
        KeyValueList extraParams = new KeyValueList();
        extraParams.addEntry("di", deviceId);
        
        String ip = !StringUtils2.isAllEmpty(PlayerSdkUtils.deviceIp) ? PlayerSdkUtils.deviceIp
                : "0.0.0.0";
        StringBuilder sb = new StringBuilder();
        sb.append(AdItemInfo.encode(getRegisterId()));
        sb.append(AdItemInfo.encode(ip.replaceAll("\\.", "")));
        extraParams.addEntry("sak", sb.toString());
        // callerInfo stays null until fetchCallerInfo succeeds, and it is reset to null on a bad
        // depth.
        extraParams.addEntry("cc", AdItemInfo.encode(callerInfo));

        return extraParams;
    }

    /**
     * Fetch the caller info describe in {@link #callerInfo}.<br/>
     * 
     * @param depth The 0-base depth: 0 for getting the method returning this;
     * 1 for the one above this...
     */
    public static void fetchCallerInfo(int depth) {
        boolean illegalParam = true;
        // Index 0 of the trace is this method's own frame, so depth is shifted by one. depth 0
        // selects the direct caller of fetchCallerInfo. initParams passes 1 and so records the
        // caller of initParams.
        ++depth;
        StackTraceElement[] ses = new Throwable().getStackTrace();
        if (null != ses && ses.length > 0) {
            illegalParam = false;
        }
        // When the trace is missing, the || short-circuits before ses.length is read. An index
        // outside the trace clears callerInfo. After the shift, only an original depth below -1
        // fails the negative check.
        if (illegalParam || depth >= ses.length || depth < 0) {
            callerInfo = null;
            if (LogUtils.mIsDebug) {
                LogUtils.w("PlayerSdkUtils", "fetchCC: invalid depth!");
            }
        } else {
            StringBuilder sb = new StringBuilder();
            StackTraceElement se = ses[depth];
            sb.append("cls=").append(se.getClassName());
            if (!se.isNativeMethod()) {
                sb.append(", file=").append(se.getFileName());
            } else {
                sb.append(", [NATIVE]");
            }
            callerInfo = sb.toString();
            if (LogUtils.mIsDebug) {
                LogUtils.d("PlayerSdkUtils", "fetchCC: result=" + callerInfo);
            }
        }
    }

    public static boolean isDeviceCheckOk() {
        return deviceCheckOk.get();
    }

    public static boolean isDeviceCheckDone() {
        return deviceCheckDone.get();
    }

    public static void setAccountId(String accountId_) {
        PlayerSdkUtils.accountId = accountId_;
    }

    public static String getAccountId() {
        return PlayerSdkUtils.accountId;
    }

    public static void startSubAccountLogin2(String token) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdkUtils", "startSubAccountLogin");
        }
        // A null or empty token logs the current account out instead of logging in.
        if (StringUtils2.isAllEmpty(token)) {
            subAccountLogout();
            if (LogUtils.mIsDebug) {
                LogUtils.w("PlayerSdkUtils", "startSubAccountLogin: invalid account!");
            }
        } else {
            accountManager.initialize(token);
            accountManager.performLogin();
        }
    }

    public static void subAccountLogout() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdkUtils", "subAccountLogout");
        }
        accountManager.logout();
    }

    public static void clearAccountInfo() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdkUtils", "clearAccountInfo");
        }
        // Refreshes the stored manager from the singleton before clearing, so later calls use the
        // current instance.
        PlayerSdkUtils.accountManager = AccountManager.getInstance();
        PlayerSdkUtils.accountManager.clearAccountInfo();
    }

    public static AccountManager getAccountManager() {
        return accountManager;
    }

    public static void setContext(Context context) {
        PlayerSdkUtils.contextRef = new WeakReference<Context>(context);
    }

    public static Context getContext() {
        // setContext must have been called first. Otherwise contextRef is null and this line
        // throws NullPointerException.
        return PlayerSdkUtils.contextRef.get();
    }

    public static void init() {
    }

    /**
     * Prepares the values buildParams() sends: records the caller that is about to play (cc) and
     * starts the one-time device check that supplies the device ip (sak).
     */
    public static void initParams() {
        // Must run here, directly inside initParams: depth 1 is counted from this call site.
        fetchCallerInfo(1);
        startDevCheck();
    }

    public static void setRegisterId(String registerId_) {
        PlayerSdkUtils.registerId = registerId_;
    }

    public static String getRegisterId() {
        // An empty stored id is replaced by the SdkInfo default, so callers never see "" or null
        // unless the default itself is empty.
        return !StringUtils2.isAllEmpty(PlayerSdkUtils.registerId) ? PlayerSdkUtils.registerId
                : SdkInfo.getImplementation().getDefaultRegisterId();
    }

    /**
     * No validation here. buildDomainKey replaces null or "" with the default partner id.
     */
    public static void setPartnerId(String partnerId) {
        PlayerSdkUtils.partnerId = partnerId;
    }

}
