/*
 * Fires ping-back GET requests off the main thread. The single instance starts a dedicated
 * HandlerThread. Each sendPingBack call logs the info and posts a task to that thread's handler,
 * which requests the info's ping-back URL through HttpUtils and only logs the response code or the
 * error. cancelAll passes a tag straight to VolleyManager.
 */
package com.ixrerix.tv.cinema.utils;

import android.os.Handler;
import android.os.HandlerThread;

import com.ixrerix.tv.cinema.common.PingBackInfo;
import com.ixrerix.tv.cinema.dao.net.VolleyManager;

public class PingBackHelper {

    private static final String TAG = "CinemaPingBack";

    private static PingBackHelper sInstance = new PingBackHelper();

    public static PingBackHelper instance() {
        return sInstance;
    }

    private HandlerThread mWorkerThread;

    /**
     * Static yet assigned in the private constructor; the eagerly built sInstance runs that
     * constructor during class initialization, so the handler exists before any static
     * sendPingBack call.
     */
    private static Handler mWorkerHandler;

    private PingBackHelper() {
        mWorkerThread = new HandlerThread(TAG);
        mWorkerThread.start();
        mWorkerHandler = new Handler(mWorkerThread.getLooper());
    }

    public static void sendPingBack(PingBackInfo pingBackInfo) {
        sendPingBack(null, pingBackInfo);
    }


    public static void sendPingBack(final Object tag, final PingBackInfo pingBackInfo) {
        LogUtils.logi(TAG, "sendPingBack " + pingBackInfo);

        // Posted tasks run one at a time on the worker thread, in the order they were posted.
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpUtils.executeGet(pingBackInfo.getPingBackUrl(),
                        new HttpUtils.HttpCallback() {

                            @Override
                            public void onResponse(int responseCode,
                                    String responseMessage) {
                                LogUtils.logi(TAG, "sendPingBack onResponse responseCode : " + responseCode +
                                        " responseMessage : " + responseMessage);
                            }

                            @Override
                            public void onError(Throwable error) {
                                LogUtils.loge(TAG, "sendPingBack onError " + error);
                            }
                        });
            }
        });

    }

    public static void cancelAll(Object tag) {
        VolleyManager.cancelAll(tag);
    }

}
