/*
 * Sets up the process and handles app-level events. onCreate prepares helpers, records device
 * identifiers, starts a public IP lookup, and registers for bus events and connectivity
 * broadcasts. Login, logout and upgrade checks run only when their events arrive; each starts an
 * asynchronous DataHelper request whose listener updates CinemaUser or CinemaConfig and posts a
 * result event back. Saved login credentials live in preferences named by APPLICATION_ID, the same
 * store CinemaUser writes to, and are deleted here when a login fails or the user logs out.
 */
package com.ixrerix.tv.cinema;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.ixrerix.tv.cinema.config.CinemaConfig;
import com.ixrerix.tv.cinema.dao.error.RequestThrowable;
import com.ixrerix.tv.cinema.dao.model.IpInfo;
import com.ixrerix.tv.cinema.dao.model.UpgradeInfo;
import com.ixrerix.tv.cinema.dao.model.UserInfo;
import com.ixrerix.tv.cinema.dao.model.WechatInfo;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.dao.net.VolleyManager;
import com.ixrerix.tv.cinema.event.CheckUpgradeEvent;
import com.ixrerix.tv.cinema.event.ExitLoginEvent;
import com.ixrerix.tv.cinema.event.LoginStateEvent;
import com.ixrerix.tv.cinema.event.NewestEvent;
import com.ixrerix.tv.cinema.event.NoConnectionErrorEvent;
import com.ixrerix.tv.cinema.event.NotificationEvent;
import com.ixrerix.tv.cinema.event.PhoneLoginEvent;
import com.ixrerix.tv.cinema.event.PhoneLoginStateEvent;
import com.ixrerix.tv.cinema.event.TokenErrorEvent;
import com.ixrerix.tv.cinema.event.UpgradeEvent;
import com.ixrerix.tv.cinema.event.UpgradeInstallEvent;
import com.ixrerix.tv.cinema.event.WechatLoginEvent;
import com.ixrerix.tv.cinema.receiver.NetWorkConnectionReceiver;
import com.ixrerix.tv.cinema.utils.Base64Utils;
import com.ixrerix.tv.cinema.utils.DeviceUtils;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.ImageLoaderHelper;
import com.ixrerix.tv.cinema.utils.IntentUtils;
import com.ixrerix.tv.cinema.utils.KeySoundHelper;
import com.ixrerix.tv.cinema.utils.LogUtils;
import com.ixrerix.tv.cinema.utils.LogcatHelper;
import com.ixrerix.tv.cinema.utils.MiPushClientHelper;
import com.ixrerix.tv.cinema.utils.NoticeUtils;
import com.ixrerix.tv.cinema.utils.SharedPfsUtil;
import com.ixrerix.tv.cinema.utils.Toasts;
import com.ixrerix.tv.cinema.utils.Traces;
import com.ixrerix.tv.pingback.exception.ExceptionPingback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.net.URLEncoder;

public class CinemaApplication extends Application {
    private final String TAG = "CinemaApplication";

    /**
     * Preferences store named by APPLICATION_ID, used here only to delete the "authCode" and
     * "wechatOpenId" keys that CinemaUser.reset writes into the same store.
     */
    private SharedPfsUtil mSharedPfsUtil;

    private NetWorkConnectionReceiver mNetWorkConnectionReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtils.logi(TAG, "onCreate");

        // Created before EventBusHelper.register, so any login event delivered after registration
        // finds it set.
        mSharedPfsUtil = new SharedPfsUtil(getApplicationContext(), BuildConfig.APPLICATION_ID);

        Traces.setTraceLevel(2);

        ImageLoaderHelper.init(getApplicationContext());
        VolleyManager.initialize(getApplicationContext());

        KeySoundHelper.loadSoundResources(getApplicationContext());

        // Registration makes the public onEvent methods below reachable from the bus, one per
        // event type; it is paired with the unregister call in onTerminate.
        EventBusHelper.register(this);

        // The device identifiers are stored synchronously, but the IP arrives later, so
        // CinemaConfig.IP may still be unset while the rest of startup runs.
        getInfo();

        LogcatHelper.init(this);
        ExceptionPingback.start(this, BuildConfig.PARTNER_CODE, DeviceUtils.getMacAddress
            (this), BuildConfig.UUID);

        MiPushClientHelper.registerPush(getApplicationContext());

        // The start registers the network receiver for as long as the application runs.
        mNetWorkConnectionReceiver = new NetWorkConnectionReceiver();
        registerReceiver(mNetWorkConnectionReceiver, new IntentFilter(ConnectivityManager
            .CONNECTIVITY_ACTION));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        LogUtils.logi(TAG, "onTerminate");

        KeySoundHelper.releaseSoundResources();

        // Every DataHelper call in this class passes this Application as its context, and the same
        // object is handed to cancelAll.
        DataHelper.cancelAll(this);

        EventBusHelper.unregister(this);

        MiPushClientHelper.unregisterPush(getApplicationContext());

        unregisterReceiver(mNetWorkConnectionReceiver);
    }

    @Override
    public void onLowMemory() {
        // Only the platform default runs; nothing owned by this class is released on low memory.
        super.onLowMemory();
    }

    /**
     * Stored in CinemaConfig's static fields during onCreate, so they are in place before any
     * activity starts. macNumEncode is the MAC Base64-encoded and then URL-encoded, so the Base64
     * characters '+', '/' and '=' become %2B, %2F and %3D.
     */
    private void getInfo() {
        CinemaConfig.macNum = DeviceUtils.getMacAddress(this);
        CinemaConfig.macNumEncode = URLEncoder.encode(Base64Utils.encode(CinemaConfig.macNum));
        CinemaConfig.serial = Build.SERIAL;

        LogUtils.logi(TAG, "info: SDK " + Build.VERSION.SDK + " serial " + CinemaConfig.serial +
            " version_code " + BuildConfig.VERSION_CODE + " mac " + CinemaConfig.macNum);

        getIP();
    }

    /**
     * The listener runs later and writes CinemaConfig.IP; when the lookup yields nothing, the
     * field keeps its previous value.
     */
    private void getIP() {
        DataHelper.getIp(this, new DataHelper.OnResponseListener<IpInfo>() {

            @Override
            public void onResponse(IpInfo data) {
                LogUtils.logi(TAG, "getIp succ " + data);

                if (data != null) {
                    CinemaConfig.IP = data.getIp();
                }
            }

            @Override
            public void onError(Throwable tr) {
                LogUtils.loge(TAG, "getIp fail " + tr);

                // Only a RequestThrowable carries a response body that can be parsed again; any
                // other error leaves the IP unchanged.
                if (tr instanceof RequestThrowable) {
                    RequestThrowable exception = (RequestThrowable) tr;

                    // the failed response body may still carry the IP info
                    GsonBuilder gb = new GsonBuilder();
                    Gson gson = gb.create();
                    IpInfo ipInfo = null;
                    // Gson parses the result string as IpInfo, using the type from a fastjson
                    // TypeReference. A null result gives null, and malformed JSON is caught below;
                    // both leave the IP unchanged.
                    try {
                        ipInfo = gson.fromJson(exception.getResult(), new
                            TypeReference<IpInfo>() {}.getType());
                    } catch (JsonParseException e) {
                        LogUtils.loge(TAG, "getIp parse fail " + e);
                    }
                    if (ipInfo != null) {
                        CinemaConfig.IP = ipInfo.getIp();
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless CinemaUser.isLogin is set. The server exit request is fired without
     * waiting, and the local session is cleared at once whatever its outcome, so the listener only
     * logs.
     */
    private void exit(boolean isAppExit) {
        if (CinemaUser.isLogin) {
            DataHelper.exit(this, new DataHelper.OnResponseListener() {

                @Override
                public void onResponse(Object data) {
                    LogUtils.logi(TAG, "exit succ " + data);
                }

                @Override
                public void onError(Throwable tr) {
                    LogUtils.logi(TAG, "exit error " + tr);
                }
            });

            CinemaUser.exit();

            // On a plain logout the saved credentials are deleted and LoginStateEvent is posted.
            // When the whole app exits, they are kept and no event is posted.
            if (!isAppExit) {
                mSharedPfsUtil.removeValue("authCode");
                mSharedPfsUtil.removeValue("wechatOpenId");
                EventBusHelper.post(new LoginStateEvent());
            }
        }
    }

    /**
     * isLogin is cleared before the request, so the user reads as logged out while it is in
     * flight. On success CinemaUser.reset sets the session, posts PhoneLoginStateEvent and saves
     * the credentials. A null response changes nothing and posts no event.
     */
    private void phoneLogin(final String phoneNum, final String authCode) {
        LogUtils.logi(TAG, "phoneLogin " + phoneNum);

        CinemaUser.isLogin = false;

        DataHelper.phoneLogin(this, phoneNum, authCode, new DataHelper
            .OnResponseListener<UserInfo>() {

            @Override
            public void onResponse(UserInfo data) {
                CinemaUser.reset(getApplicationContext(), data, phoneNum, authCode);
            }

            @Override
            public void onError(Throwable tr) {
                LogUtils.loge(TAG, "phoneLogin error " + tr);

                // A failure deletes the saved auth code and still posts PhoneLoginStateEvent, so
                // listeners see isLogin false.
                mSharedPfsUtil.removeValue("authCode");
                EventBusHelper.post(new PhoneLoginStateEvent());
            }
        });
    }

    /**
     * Follows the same flow as phoneLogin, keyed by the open id; success goes to the WechatInfo
     * overload of CinemaUser.reset.
     */
    private void wechatLogin(final String openId) {
        LogUtils.logi(TAG, "wechatLogin " + openId);

        CinemaUser.isLogin = false;

        DataHelper.wechatLogin(this, openId, new DataHelper.OnResponseListener<WechatInfo>() {

            @Override
            public void onResponse(WechatInfo data) {
                CinemaUser.reset(getApplicationContext(), data);
            }

            @Override
            public void onError(Throwable tr) {
                LogUtils.loge(TAG, "wechatLogin error " + tr);

                // Posts the same PhoneLoginStateEvent as the phone path, so one event type reports
                // the outcome of both login methods.
                mSharedPfsUtil.removeValue("wechatOpenId");
                EventBusHelper.post(new PhoneLoginStateEvent());
            }
        });
    }

    /**
     * Sends the current version code and package name. Every outcome posts exactly one event:
     * UpgradeEvent when a non-empty APK URL is available, NewestEvent otherwise. For example, a
     * success whose apkUrl is empty posts NewestEvent, and so does a plain network failure.
     */
    private void checkUpgrade() {
        DataHelper.checkUpgrade(this, BuildConfig.VERSION_CODE, this.getPackageName(), new
            DataHelper.OnResponseListener<UpgradeInfo>() {

            @Override
            public void onResponse(UpgradeInfo data) {
                LogUtils.logi(TAG, "checkUpgrade succ " + data);
                if (data != null && !TextUtils.isEmpty(data.getApkUrl())) {
                    EventBusHelper.post(new UpgradeEvent(data));
                } else {
                    EventBusHelper.post(new NewestEvent());
                }
            }

            @Override
            public void onError(Throwable tr) {
                LogUtils.loge(TAG, "checkUpgrade error " + tr);
                if (tr instanceof RequestThrowable) {
                    RequestThrowable exception = (RequestThrowable) tr;
                    String errcode = exception.getCode();
                    // this error code still carries the info of a newer version
                    if ("A000000".equals(errcode)) {
                        // The error payload is cast to UpgradeInfo and must hold a non-empty APK
                        // URL; otherwise control falls through to NewestEvent.
                        UpgradeInfo upgradeInfo = (UpgradeInfo) exception.getData();
                        if (upgradeInfo != null && !TextUtils.isEmpty(upgradeInfo.getApkUrl())) {
                            EventBusHelper.post(new UpgradeEvent(upgradeInfo));
                            // Returning here keeps NewestEvent from also being posted.
                            return;
                        }
                    }
                }
                EventBusHelper.post(new NewestEvent());
            }
        });
    }

    /*****************************************Event********************************************/

    public void onEvent(NotificationEvent event) {
        LogUtils.logi(TAG, "onEvent " + event);
    }

    public void onEvent(PhoneLoginEvent event) {
        LogUtils.logi(TAG, "onEvent " + event);
        phoneLogin(event.getPhoneNum(), event.getAuthCode());
    }

    public void onEvent(WechatLoginEvent event) {
        LogUtils.logi(TAG, "onEvent " + event);
        wechatLogin(event.getOpenId());
    }

    public void onEvent(TokenErrorEvent event) {
        LogUtils.logi(TAG, "onEvent " + event);
        // Only a short toast asking the user to log in again is shown; the session in CinemaUser
        // is left as it is.
        Toasts.showShortLengthText(getApplicationContext(), "token 已失效，请重新登录！");
    }

    public void onEvent(ExitLoginEvent event) {
        LogUtils.logi(TAG, "onEvent " + event);
        // isExit() chooses between a full app exit, which keeps the saved credentials, and a plain
        // logout, which deletes them.
        exit(event.isExit());
    }

    public void onEvent(CheckUpgradeEvent event) {
        LogUtils.logi(TAG, "onEvent " + event);
        checkUpgrade();
    }

    public void onEvent(UpgradeInstallEvent event) {
        LogUtils.logi(TAG, "onEvent " + event);
        IntentUtils.upgradeApp(event);
    }

    public void onEvent(NoConnectionErrorEvent event) {
        LogUtils.logi(TAG, "onEvent " + event);
        // Shows an error dialog for a fixed code; no detail is taken from the event.
        NoticeUtils.showErrorDialog(this, "E000001");
    }
}
