package com.ixrerix.tv.cinema.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixrerix.tv.cinema.event.BaseEvent;
import com.ixrerix.tv.cinema.utils.LogUtils;

/**
 * Base of the app's started (unbound) services. It does not register on the event bus; services
 * that listen register themselves and call super.onEvent(event).
 */
public abstract class BaseService extends Service {

    public abstract String getTAG();

    @Override
    public void onCreate() {
        super.onCreate();
        logi("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logi("onStartCommand " + intent);
        // The default result is START_STICKY, so a killed service is restarted and may get a null
        // intent here.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logi("onDestroy");
    }

    /**
     * The services are only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind request.
        return null;
    }

    protected void onEvent(BaseEvent event) {
        logi("onEvent " + event);
    }

    protected void logi(String msg) {
        LogUtils.logi(getTAG(), msg);
    }

    protected void loge(String msg) {
        LogUtils.loge(getTAG(), msg);
    }
}
