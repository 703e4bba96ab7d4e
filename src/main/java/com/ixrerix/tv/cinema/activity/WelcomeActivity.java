package com.ixrerix.tv.cinema.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.ixrerix.tv.cinema.BuildConfig;
import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.config.CinemaConfig;
import com.ixrerix.tv.cinema.dao.model.FilmList;
import com.ixrerix.tv.cinema.dao.model.MainIntentInfo;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.event.NoConnectionErrorEvent;
import com.ixrerix.tv.cinema.event.PhoneLoginEvent;
import com.ixrerix.tv.cinema.event.WechatLoginEvent;
import com.ixrerix.tv.cinema.fragment.GuideFragment;
import com.ixrerix.tv.cinema.service.DaemonService;
import com.ixrerix.tv.cinema.service.TimeService;
import com.ixrerix.tv.cinema.utils.ErrorUtil;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.IntentUtils;
import com.ixrerix.tv.cinema.utils.SharedPfsUtil;

/**
 * The launcher. It does the start duties (screen size into CinemaConfig, the background services,
 * logging back in with the stored login), loads the hot (1) and trailer (2) film lists and then
 * opens MainActivity with them. On the first run of the app the guide pages are shown first and
 * MainActivity opens when OK is pressed on the last page.
 */
public class WelcomeActivity extends BaseActivity {

    private SharedPfsUtil mSharedPfsUtil;

    private GuideFragment mGuideFragment;

    private FilmList mHotList;
    private FilmList mPrevueList;
    /** answers still awaited from the two list requests */
    private int mPendingLoads = 2;
    /** no connection is told once, though both list requests fail */
    private boolean isNoConnectionPosted = false;

    /**
     * Guards against opening MainActivity twice, for example when OK on the guide and the last
     * list answer come close together.
     */
    private boolean isJumped = false;

    @Override
    public String getTAG() {
        return "WelcomeActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mSharedPfsUtil = new SharedPfsUtil(getApplicationContext(), CinemaConfig.USER_DATA);

        // The screen values go into CinemaConfig before anything else, so every later screen can
        // read them.
        initScreenInfo();
        startServices();
        autoLogin();

        // No version stored yet: this is the first run, so the guide is shown.
        if (mSharedPfsUtil.getValue(CinemaConfig.VERSION_CODE, 0) == 0) {
            mGuideFragment = new GuideFragment();
            mFragmentManager.beginTransaction().add(R.id.guide_view, mGuideFragment)
                    .commitAllowingStateLoss();
        }

        // The requests start even while the guide shows, so the lists can be ready by the time it
        // ends.
        loadFilmLists();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests made with this activity, so their callbacks do not run after it is
        // gone.
        DataHelper.cancelAll(this);
    }

    private void initScreenInfo() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        CinemaConfig.screenWidth = dm.widthPixels;
        CinemaConfig.screenHeight = dm.heightPixels;
        // For example, "1920*1080".
        CinemaConfig.resolution = dm.widthPixels + "*" + dm.heightPixels;
        CinemaConfig.screenDensity = dm.density;
        CinemaConfig.screenDensityDpi = dm.densityDpi;
        logi("screen " + CinemaConfig.resolution + " density " + dm.density);
    }

    /**
     * Usage-time/heartbeat service and keep-alive service, started by class.
     */
    private void startServices() {
        Intent timeService = new Intent(this, TimeService.class);
        timeService.setAction(CinemaConfig.ACTION_TIME_SERVICE);
        startService(timeService);
        startService(new Intent(this, DaemonService.class));
    }

    /**
     * Logs back in with what CinemaUser stored at the last login: loginType 1 phone number and
     * code, 2 WeChat openId. A logout removes the code / openId, so nothing is sent then.
     */
    private void autoLogin() {
        // Already logged in within this process, so nothing is sent.
        if (CinemaUser.isLogin) {
            return;
        }
        // 0 when no login type was stored.
        int loginType = mSharedPfsUtil.getValue(CinemaConfig.LOGIN_TYPE, 0);
        if (loginType == CinemaConfig.LOGIN_STATE_PHONE) {
            String phoneNum = mSharedPfsUtil.getValue(CinemaConfig.PHONE_NUM, null);
            String authCode = mSharedPfsUtil.getValue(CinemaConfig.AUTH_CODE, null);
            // Both values are needed; if either is missing or empty, nothing is sent.
            if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(authCode)) {
                logi("autoLogin phone " + phoneNum);
                EventBusHelper.post(new PhoneLoginEvent(phoneNum, authCode));
            }
        } else if (loginType == CinemaConfig.LOGIN_STATE_WECHAT) {
            String openId = mSharedPfsUtil.getValue(CinemaConfig.WECHAT_OPEN_ID, null);
            if (!TextUtils.isEmpty(openId)) {
                logi("autoLogin wechat " + openId);
                EventBusHelper.post(new WechatLoginEvent(openId));
            }
        }
    }

    private void loadFilmLists() {
        DataHelper.getContentList(this, CinemaConfig.FILM_TYPE_HOT, new DataHelper.OnResponseListener<FilmList>() {
            @Override
            public void onResponse(FilmList data) {
                logi("getContentList hot succ " + data);
                mHotList = data;
                onListLoaded(null);
            }

            @Override
            public void onError(Throwable error) {
                loge("getContentList hot error " + error);
                onListLoaded(error);
            }
        });
        DataHelper.getContentList(this, CinemaConfig.FILM_TYPE_PREVUE, new DataHelper.OnResponseListener<FilmList>() {
            @Override
            public void onResponse(FilmList data) {
                logi("getContentList prevue succ " + data);
                mPrevueList = data;
                onListLoaded(null);
            }

            @Override
            public void onError(Throwable error) {
                loge("getContentList prevue error " + error);
                onListLoaded(error);
            }
        });
    }

    /**
     * A failed list stays null; FilmListFragment fills it in. error is the request's failure (null
     * on success): no connection (E000001) is handed on to the application's error dialog.
     */
    private void onListLoaded(Throwable error) {
        // Counts down once per answer, success or failure: 2 becomes 1 after the first answer and
        // 0 after the second.
        mPendingLoads--;
        if (!isNoConnectionPosted && "E000001".equals(ErrorUtil.getErrorCode(error))) {
            isNoConnectionPosted = true;
            EventBusHelper.post(new NoConnectionErrorEvent());
        }
        // While the guide shows, the jump waits for OK on its last page.
        if (mGuideFragment == null) {
            jumpToMain();
        }
    }

    /**
     * Opens MainActivity once both lists have answered; does nothing before that.
     */
    private void jumpToMain() {
        // isFinishing stops a jump once the activity is already closing.
        if (mPendingLoads > 0 || isJumped || isFinishing()) {
            return;
        }
        isJumped = true;
        // finish() is called so that BACK in MainActivity does not come back to this screen.
        IntentUtils.jumpToMainActivity(this, new MainIntentInfo(mHotList, mPrevueList));
        finish();
    }

    /**
     * While the guide shows, OK on its last page ends it (the guide button itself has no click
     * handler); MainActivity opens as soon as the lists are there.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on the key-up of OK. isAdded and getView keep a key that comes before the guide's
        // view exists from ending the guide.
        if (mGuideFragment != null && event.getAction() == KeyEvent.ACTION_UP
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                && mGuideFragment.isAdded() && mGuideFragment.getView() != null
                && mGuideFragment.canJumpToMain()) {
            // Storing the version ends the first run, so the next start skips the guide.
            mSharedPfsUtil.putValue(CinemaConfig.VERSION_CODE, BuildConfig.VERSION_CODE);
            // Cleared before jumpToMain. If the lists are still pending, the jump returns early,
            // and onListLoaded then jumps on its own once they answer.
            mGuideFragment = null;
            jumpToMain();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
