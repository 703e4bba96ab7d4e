/*
 * Keeps the app running in the background in three steps, run by onCreate in this order. It places
 * itself in the foreground with a notification built from a custom remote view, adds a tiny
 * overlay window through WindowManager, and starts a named HandlerThread with a Handler bound to
 * its looper. onDestroy drops the foreground notification, then clears the handler's queue and
 * quits the thread.
 */
package com.ixrerix.tv.cinema.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.ixrerix.tv.cinema.R;

/**
 * 后台守护服务
 */
public class DaemonService extends BaseService {

    private HandlerThread mWorkerThread;
    private Handler mWorkerHandler;

    @Override
    public String getTAG() {
        return DaemonService.class.getSimpleName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setupNotification();
        setupView();
        setupWorkers();
    }

    private void setupNotification() {
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.layout_notification_remote_view);
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.color.transparent)
                .setContent(rv)
                .build();
        // The layout resource id doubles as the notification id, and stopForeground(true) in
        // onDestroy removes this same notification.
        startForeground(R.layout.layout_notification_remote_view, notification);
    }

    private void setupView() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        ImageView iv = new ImageView(this);
        iv.setBackgroundResource(R.color.transparent_white);

        // 1x1 像素的透明悬浮窗
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(1, 1, 2005, 8, 1);
        // Pins the 1x1 view to the bottom-left corner of the screen.
        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        wm.addView(iv, lp);
    }

    private void setupWorkers() {
        // The thread is named after getTAG. The Handler can only be built after start(), because
        // getLooper waits until the thread's looper exists.
        mWorkerThread = new HandlerThread(getTAG());
        mWorkerThread.start();
        mWorkerHandler = new Handler(mWorkerThread.getLooper());
    }

    private void stopWorkers() {
        if (mWorkerHandler != null) {
            // Pending work is discarded before the looper quits; passing null removes every
            // callback and message rather than those of one token.
            mWorkerHandler.removeCallbacksAndMessages(null);
        }
        if (mWorkerThread != null && mWorkerThread.isAlive()) {
            mWorkerThread.quit();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY is passed to the base class in place of the received flags, and the base
        // class's result is returned unchanged.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        stopWorkers();
    }
}
