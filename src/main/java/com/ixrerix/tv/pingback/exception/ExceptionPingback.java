/*
 * Reports exception pingbacks to a server from one background thread, storing each message it
 * cannot deliver and resending stored ones later. start builds the worker thread, opens the
 * message store, captures identity and connectivity, and registers a connectivity receiver. post
 * and post(EpbData) depend on all of this, since they use the handler and app info that start
 * sets. Sends run as WorkerRunnable and resends as StubRunnable, both on the worker looper, so
 * these runnables never overlap. The static fields are shared state for the whole process.
 */
package com.ixrerix.tv.pingback.exception;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public final class ExceptionPingback {

    /**
     * Type codes passed by the EpbData subclasses: NetworkEpbData passes 0, ServiceEpbData 1 and
     * PlayEpbData 2.
     */
    public static final int TYPE_NETWORK = 0;
    public static final int TYPE_SERVICE = 1;
    public static final int TYPE_PLAY = 2;
    public static final int TYPE_CHARGING = 3;

    private static final String TAG = "ExceptionPingback";
    private static final String NAME = "Worker";

    private static HandlerThread sWorkerThread;
    private static Handler sWorkerHandler;
    private static Handler sStubHandler;
    private static boolean sNetworkConnected;
    private static BroadcastReceiver sNetworkBroadcastReceiver;
    private static AppInfo sAppInfo;

    // the constructor must be private
    private ExceptionPingback() {}

    public static void start(Application application, String partnerCode, String mac, String uuid) {
        Log.d(TAG, "start application is " + application + ", partnerCode " + partnerCode + ", mac " + mac + ", uuid " + uuid);

        sWorkerThread = new HandlerThread(NAME);
        sWorkerThread.start();
        sWorkerHandler = new Handler(sWorkerThread.getLooper());
        // The two handlers share one looper, so a resend queued by resendAll and a send queued by
        // post run one after another, in posting order.
        sStubHandler = new Handler(sWorkerThread.getLooper());

        MessagePersistentHelper.create(application);

        // Connectivity is read directly at start, because the receiver only updates the flag when
        // a broadcast arrives.
        sNetworkConnected = Utils.isNetworkConnected(application);
        sAppInfo = new AppInfo(partnerCode, mac, uuid, Utils.getAppVersionName(application));
        sNetworkBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    sNetworkConnected = Utils.isNetworkConnected(context);
                    if (sNetworkConnected) {
                        resendAll();
                    }
                }
            }
        };
        application.registerReceiver(sNetworkBroadcastReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Retries whatever the store already holds, such as messages kept from an earlier run.
        resendAll();
    }

    public static void quit(Application application) {
        if (sWorkerThread != null && sWorkerThread.isAlive()) {
            // The store is destroyed and the worker stopped on the worker itself, after the
            // sends already queued have finished.
            final HandlerThread workerThread = sWorkerThread;
            sWorkerHandler.post(new Runnable() {
                @Override
                public void run() {
                    MessagePersistentHelper.destroy();
                    workerThread.quit();
                }
            });

            // The field is cleared at once, so a second quit takes the else branch and destroys
            // the store directly.
            sWorkerThread = null;
        } else {
            MessagePersistentHelper.destroy();
        }

        if (sWorkerHandler != null) {
            sWorkerHandler = null;
        }

        if (sStubHandler != null) {
            sStubHandler = null;
        }

        if (sNetworkBroadcastReceiver != null) {
            // Only a receiver that start registered is unregistered, and the field is then nulled,
            // so repeated quit calls do not unregister twice.
            application.unregisterReceiver(sNetworkBroadcastReceiver);
            sNetworkBroadcastReceiver = null;
        }
    }

    public static void post(String message) {
        Log.d(TAG, "post " + message);
        // Null or empty strings are dropped without being queued.
        if (!TextUtils.isEmpty(message)) {
            sWorkerHandler.post(new WorkerRunnable(message));
        }
    }

    public static void post(EpbData epbData) {
        // Mutates the caller's object: identity fields and the send time are written into it
        // before it is serialized.
        assembleEpbData(epbData);
        String json = Utils.toJson(epbData);
        Log.d(TAG, "post json " + json);
        post(json);
    }

    private static void assembleEpbData(EpbData epbData) {
        epbData.setPartnerCode(sAppInfo.getPartnerCode());
        epbData.setMac(sAppInfo.getMac());
        epbData.setUuid(sAppInfo.getUuid());
        epbData.setVersion(sAppInfo.getVersion());
        epbData.setTimestamp(Utils.currentTimestamp());
    }

    private static void resendAll() {
        sStubHandler.post(new StubRunnable());
    }

    private static final class WorkerRunnable implements Runnable {

        private String mMessage;

        public WorkerRunnable(String message) {
            mMessage = message;
        }

        @Override
        public void run() {
            Log.d(TAG, "WorkerRunnable  run " + mMessage);
            // keep the message locally when it could not be delivered
            if (!sNetworkConnected || !MessagePoster.postMessage(mMessage)) {
                // The message waits in the store for the next resendAll, which start triggers and
                // a broadcast reporting a connection triggers again.
                MessagePersistentHelper.insert(mMessage);
            }
        }
    }

    private static final class StubRunnable implements Runnable {

        @Override
        public void run() {
            List<PingbackEntity> entities = MessagePersistentHelper.all();
            if (entities != null && !entities.isEmpty()) {
                for (PingbackEntity entity : entities) {
                    Log.d(TAG, "StubRunnable  run " + entity);
                    // Connectivity is rechecked for each entity, and only delivered entities are
                    // deleted, so undelivered ones stay for the next pass.
                    if (sNetworkConnected && MessagePoster.postMessage(entity.getMessage())) {
                        MessagePersistentHelper.delete(entity);
                    }
                }
            }
        }
    }
}
