/*
 * Keeps a process-wide switch that says whether HCDN is enabled, refreshed from a remote
 * gray-scale check. scheduleFetch posts a message to a handler on the main looper. The handler
 * runs fetchSwitchData and then re-posts the same message, so fetches repeat hourly. Each fetch
 * submits a job to ApiProvider that calls Tv2Api.GRAY_TEST. Its callback writes hcdnEnabled, which
 * getHcdnEnabled reads.
 */
package com.velreren.video.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velreren.tvapi.tv2.Tv2Api;
import com.velreren.tvapi.tv2.model.DeviceCheck;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.ApiException;
import com.velreren.video.player.data.ApiProvider;

/**
 * Gray-scale switcher provider.<br/>
 */
public final class GrayScaleSwitcherProvider {
    /** Call {@link #fetchSwitchData()}. */
    private static final int EVENT_FETCH_DATA = 0x00000401;
    /** Interval to for data fetching, in millis. */
    private static final long FETCH_INTERVAL = 1 * 60 * 60 * 1000L;

    /**
     * Starts true, so readers see HCDN enabled until the first result arrives. It is written from
     * the API callbacks and read through getHcdnEnabled.
     */
    static boolean hcdnEnabled = true;

    /**
     * The handler is bound to the main looper, so handleMessage and the re-posting always run on
     * the main thread, whatever thread called scheduleFetch.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_FETCH_DATA:
                    fetchSwitchData();
                    // The next fetch is posted 3,600,000 ms after this job is submitted, not after
                    // the API replies. Once started, the chain repeats indefinitely.
                    sendEmptyMessageDelayed(EVENT_FETCH_DATA, FETCH_INTERVAL);
                    break;
            }
        }
    };

    /**
     * Send the fetching job to the handler, or if the handler has messages, we do nothing.<br/>
     * The fetching happens immediately if no messages in the handler; each fetch then schedules
     * the next one after {@link #FETCH_INTERVAL} millis.<br/>
     */
    public static void scheduleFetch() {
        // A pending message means a fetch chain is already scheduled. Sending another would start
        // a second, parallel hourly chain.
        if (handler.hasMessages(EVENT_FETCH_DATA)) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("PlayerSdk/GrayScaleSwitcherProvider", "execute: handler has messages");
            }
        } else {
            if (LogUtils.mIsDebug) {
                LogUtils.d("PlayerSdk/GrayScaleSwitcherProvider",
                        "execute: handler has no messages, send it.");
            }
            handler.sendEmptyMessage(EVENT_FETCH_DATA);
        }
    }

    public static boolean getHcdnEnabled() {
        return hcdnEnabled;
    }

    private static void fetchSwitchData() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/GrayScaleSwitcherProvider", "fetchSwitchData");
        }
        ApiProvider.ApiJob job = new ApiProvider.ApiJob() {
            @Override
            public final Object[] onRun(Object... objects) {
                Tv2Api.GRAY_TEST.execute(new ApiCallback() {
                    @Override
                    public final void onSuccess(ApiResult result) {
                        ApiResultDeviceCheck apiResultDeviceCheck = (ApiResultDeviceCheck) result;
                        if (LogUtils.mIsDebug) {
                            LogUtils.d("PlayerSdk/GrayScaleSwitcherProvider",
                                    "TVApi.dynamicQ: onSuccess");
                        }

                        DeviceCheck data = apiResultDeviceCheck.data;
                        // A success without data counts as disabled (false). This differs from
                        // onException, which falls back to enabled.
                        boolean isOpenHcdn = data != null ? data.isOpenCDN() : false;
                        if (LogUtils.mIsDebug) {
                            LogUtils.d("PlayerSdk/GrayScaleSwitcherProvider",
                                    "TVApi.dynamicQ: data=" + data + ", isOpenHcdn=" + isOpenHcdn);
                        }
                        hcdnEnabled = isOpenHcdn;
                    }

                    @Override
                    public final void onException(ApiException exception) {
                        // as if it was enabled by default
                        hcdnEnabled = true;
                        if (LogUtils.mIsDebug) {
                            LogUtils.e("PlayerSdk/GrayScaleSwitcherProvider",
                                    "TVApi.dynamicQ: onException ApiCode=" + exception.getApiCode() + ", HttpCode="
                                            + exception.getHttpCode());
                        }
                    }
                }, PlayerSdkUtils.buildDomainKey(), Build.MODEL.toString(), "0", "0", "1",
                        "0", "0", "0", "0");
                return null;
            }
        };
        // fetchSwitchData only submits the job. The network call and the write to hcdnEnabled
        // happen later, in the ApiProvider job and its callback.
        ApiProvider.getInstance().submit(job);
    }
}
