/*
 * Tracks how long the app stays in the foreground and sends periodic heartbeats, all driven by one
 * Handler with three self-rescheduling messages. Every 5 seconds the monitor checks whether the
 * top running task belongs to this package. Entering the foreground calls login, which records the
 * start time, restarts both heartbeat timers and sends APP_START. Leaving calls logout, which
 * stops the heartbeats and sends APP_EXIT with the elapsed seconds. The pingback heartbeat repeats
 * every minute, the online heartbeat every five minutes only while CinemaUser.isLogin holds, and a
 * LoginStateEvent restarts its timer.
 */
package com.ixrerix.tv.cinema.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.common.PingBackInfo;
import com.ixrerix.tv.cinema.dao.error.RequestThrowable;
import com.ixrerix.tv.cinema.dao.model.HeartInfo;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.dao.rule.pingback.Action;
import com.ixrerix.tv.cinema.event.LoginStateEvent;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.PingBackHelper;

import java.util.List;

/**
 * pingback 时间统计服务
 */
public class TimeService extends BaseService {

    /**
     * Millisecond timestamp set by login; logout subtracts it from the current time to get the
     * session length.
     */
    private long loginTime = 0;

    private static final int MONITOR_MSG = 200;
    private static final int ONLINE_HEART_MSG = 100;
    private static final int PINGBACK_HEART_MSG = 101;

    /**
     * Delays in milliseconds: 5 s between foreground checks, 5 min between online heartbeats and 1
     * min between pingback heartbeats.
     */
    private static final int MONITOR_TIME = 5000;
    private static final int ONLINE_HEART_TIME = 300000;
    private static final int PINGBACK_HEART_TIME = 60000;

    /**
     * True while the last check found the app in the foreground, so login and logout fire only on
     * a change of state.
     */
    private boolean isLogin = false;
    /**
     * Created with no looper argument, so its messages run on the thread that constructs the
     * service.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 定时发送online心跳
                case ONLINE_HEART_MSG:
                    sendOnlineHeart();
                    break;
                // 定时发送pingback心跳
                case PINGBACK_HEART_MSG:
                    // The next pingback heartbeat is queued before this one is sent, so the
                    // one-minute cycle keeps itself going.
                    mHandler.sendEmptyMessageDelayed(PINGBACK_HEART_MSG, PINGBACK_HEART_TIME);
                    sendPingBackHeart();
                    break;
                // 定时检测登陆状态
                case MONITOR_MSG:
                    monitorAction();
                    break;
            }
        }
    };

    @Override
    public String getTAG() {
        return TimeService.class.getSimpleName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBusHelper.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Clearing every message first means a repeated start command restarts the timers instead
        // of adding a second chain of each message.
        mHandler.removeCallbacksAndMessages(null);

        // 开始发送心跳
        mHandler.sendEmptyMessageDelayed(PINGBACK_HEART_MSG, PINGBACK_HEART_TIME);
        mHandler.sendEmptyMessageDelayed(ONLINE_HEART_MSG, ONLINE_HEART_TIME);

        // 开始检测
        mHandler.sendEmptyMessage(MONITOR_MSG);

        return super.onStartCommand(intent, flags, startId);
    }

    private void monitorAction() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested. An empty list leaves isLogin unchanged and just
        // schedules the next check.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (!runningTaskInfos.isEmpty()) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            // 判断应用在前台还是后台
            if (topActivity.getPackageName().equals(this.getPackageName())) {
                if (!isLogin) {
                    isLogin = true;
                    login();
                }
            } else {
                if (isLogin) {
                    isLogin = false;
                    logout();
                }
            }
        }
        // Removing any pending monitor message before queuing the next one keeps at most one
        // monitor check pending.
        mHandler.removeMessages(MONITOR_MSG);
        mHandler.sendEmptyMessageDelayed(MONITOR_MSG, MONITOR_TIME);
    }

    private void sendOnlineHeart() {
        if (CinemaUser.isLogin) {
            // The next online heartbeat is queued only when logged in. When not logged in, the
            // cycle stops until login, onStartCommand or a LoginStateEvent queues it again.
            mHandler.sendEmptyMessageDelayed(ONLINE_HEART_MSG, ONLINE_HEART_TIME);
            DataHelper.sendHeart(this,
                    new DataHelper.OnResponseListener<HeartInfo>() {
                        @Override
                        public void onResponse(HeartInfo data) {
                            logi("sendHeart succ " + data);
                        }

                        @Override
                        public void onError(Throwable error) {
                            loge("sendHeart error " + error);
                            if (error instanceof RequestThrowable) {
                                String code = ((RequestThrowable) error).getCode();
                                HeartInfo info = (HeartInfo) ((RequestThrowable) error).getData();
                                // An error with code A50002 whose data carries a non-empty token
                                // replaces the stored token; other errors are only logged.
                                if (code.equals("A50002") && info != null && !TextUtils.isEmpty(info.getToken())) {
                                    CinemaUser.token = info.getToken();
                                    logi("token 已更新");
                                }

                            }
                        }
                    });
        } else {
            loge("sendHeart error not login");
        }
    }

    private void sendPingBackHeart() {
        PingBackHelper.sendPingBack(this, new PingBackInfo(Action.ONLINE_HEART));
    }

    private void logout() {
        logi("logout");
        // Whole seconds since login, truncated: 125,400 ms gives 125.
        long duration = System.currentTimeMillis() - loginTime;
        duration /= 1000;

        // Both heartbeats stop while the app is in the background. The monitor keeps running, so a
        // return to the foreground calls login again.
        mHandler.removeMessages(PINGBACK_HEART_MSG);
        mHandler.removeMessages(ONLINE_HEART_MSG);

        PingBackInfo pingBackInfo = new PingBackInfo(Action.APP_EXIT);
        pingBackInfo.setDuration(duration);
        PingBackHelper.sendPingBack(this, pingBackInfo);
    }

    private void login() {
        logi("login");

        loginTime = System.currentTimeMillis();

        // 开始发送心跳
        mHandler.removeMessages(PINGBACK_HEART_MSG);
        // Together with the removal above, this leaves exactly one pending message of each
        // heartbeat kind, both counting from this moment.
        mHandler.removeMessages(ONLINE_HEART_MSG);
        mHandler.sendEmptyMessageDelayed(PINGBACK_HEART_MSG, PINGBACK_HEART_TIME);
        mHandler.sendEmptyMessageDelayed(ONLINE_HEART_MSG, ONLINE_HEART_TIME);

        PingBackHelper.sendPingBack(this, new PingBackInfo(Action.APP_START));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // If the app is still counted as being in the foreground, the APP_EXIT pingback is sent
        // before the handler queue is cleared.
        if (isLogin) {
            isLogin = false;
            logout();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A login state change restarts the five-minute online heartbeat timer from now, which also
     * revives the cycle if it stopped while logged out.
     */
    public void onEvent(LoginStateEvent event) {
        super.onEvent(event);
        // 重新计时发送online心跳
        mHandler.removeMessages(ONLINE_HEART_MSG);
        mHandler.sendEmptyMessageDelayed(ONLINE_HEART_MSG, ONLINE_HEART_TIME);
    }
}
