/*
 * Handles callbacks from the Xiaomi push SDK. Command results store the registration id, alias,
 * topic and accept-time window, but only when the result code is zero. A successful registration
 * immediately requests an alias built from the Base64 form of the device MAC number, which lets
 * messages be addressed to this device. Pass-through messages are dispatched on their title: most
 * titles map to an event posted on the event bus. One title carries a WeChat login payload that
 * resets the current user, and "clear_cache" empties the image loader caches.
 */
package com.ixrerix.tv.cinema.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.config.CinemaConfig;
import com.ixrerix.tv.cinema.dao.model.WechatInfo;
import com.ixrerix.tv.cinema.dao.response.BaseResponse;
import com.ixrerix.tv.cinema.event.CheckUpgradeEvent;
import com.ixrerix.tv.cinema.event.FilmListDataUpdateEvent;
import com.ixrerix.tv.cinema.event.NewMessageEvent;
import com.ixrerix.tv.cinema.event.PayStateEvent;
import com.ixrerix.tv.cinema.event.RemoteLoginEvent;
import com.ixrerix.tv.cinema.utils.Base64Utils;
import com.ixrerix.tv.cinema.utils.DeviceUtils;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.LogUtils;
import com.ixrerix.tv.cinema.utils.MiPushClientHelper;
import com.ixrerix.tv.cinema.utils.Traces;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {

    private final String TAG = "MiPushMessageReceiver";

    private String mRegId;
    /**
     * Starts at -1, a value no SDK result has supplied yet.
     */
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        super.onReceiveMessage(context, message);

        LogUtils.logi(TAG, "onReceiveMessage message " + message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);

        LogUtils.logi(TAG, "onCommandResult message: " + message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A missing or short argument list leaves these null. For example, a register result with
        // one argument gives cmdArg1 the registration id and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        if ("register".equals(command)) {
            // Only a zero result code counts as success here. Other codes leave the stored fields
            // unchanged.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // The alias is the fixed prefix followed by the encoded MAC number. The set-alias
                // request's own result comes back later through this method under "set-alias".
                String alias = "CINEMA_PUBCINEMA_" + Base64Utils.encode(CinemaConfig.macNum);
                Traces.d("onCommandResult register mac is %s", CinemaConfig.macNum + " alias " + alias + " localIP " + DeviceUtils.getLocalIP());
                MiPushClientHelper.setAlias(context, alias);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                Traces.d("onCommandResult register all alias are %s", MiPushClientHelper.getAllAlias(context));
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            // Both bounds of the accept-time window come from the first two command arguments.
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);

        LogUtils.logi(TAG, "onReceivePassThroughMessage message " + message);

        // 透传消息
        mMessage = message.getContent();

        // Topic 有值，为通用消息，否则为点对点消息
        if (!TextUtils.isEmpty(message.getTopic())) {
            // When a message has both a topic and an alias, only the topic is recorded.
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        
        // The title acts as the message type. Several titles share one event, for example M00001,
        // M00002, M00005 and M00006 all post NewMessageEvent. The payment and refund events
        // forward the raw content string unchanged. Titles that match no branch are ignored after
        // the logging and field updates above.
        String type = message.getTitle();
        if ("M00001".equals(type)) {
            EventBusHelper.post(new NewMessageEvent());
        } else if ("M00002".equals(type)) {
            EventBusHelper.post(new NewMessageEvent());
        } else if ("M00003".equals(type)) {
            // 支付成功
            EventBusHelper.post(new PayStateEvent(PayStateEvent.PayState.PAY_SUCCESS, mMessage));
        } else if ("M00004".equals(type)) {
            // 微信登录
            wechatLoginSucc(context, mMessage);
        } else if ("M00005".equals(type)) {
            EventBusHelper.post(new NewMessageEvent());
        } else if ("M00006".equals(type)) {
            EventBusHelper.post(new NewMessageEvent());
        } else if ("M00007".equals(type)) {
            // App 升级
            EventBusHelper.post(new CheckUpgradeEvent());
        } else if ("M00008".equals(type)) {
            // 退款
            EventBusHelper.post(new PayStateEvent(PayStateEvent.PayState.REFUND, mMessage));
        } else if ("M00009".equals(type)) {
            // 退款成功
            EventBusHelper.post(new PayStateEvent(PayStateEvent.PayState.REFUND_SUCCESS, mMessage));
        } else if ("M00010".equals(type)) {
            // 退款失败
            EventBusHelper.post(new PayStateEvent(PayStateEvent.PayState.REFUND_FAIL, mMessage));
        } else if ("M00015".equals(type)) {
            EventBusHelper.post(new FilmListDataUpdateEvent());
        } else if ("M00016".equals(type)) {
            EventBusHelper.post(new FilmListDataUpdateEvent());
        } else if ("M00017".equals(type)) {
            EventBusHelper.post(new FilmListDataUpdateEvent());
        } else if ("M00018".equals(type)) {
            EventBusHelper.post(new FilmListDataUpdateEvent());
        } else if ("M00019".equals(type)) {
            EventBusHelper.post(new FilmListDataUpdateEvent());
        } else if ("M00020".equals(type)) {
            EventBusHelper.post(new FilmListDataUpdateEvent());
        } else if ("M00021".equals(type)) {
            // 异地登陆
            EventBusHelper.post(new RemoteLoginEvent());
        } else if ("clear_cache".equals(type)) {
            // 清空图片缓存
            LogUtils.logi(TAG, "clear_cache");
            // Both the memory and disk caches of the shared ImageLoader instance are cleared.
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);

        LogUtils.logi(TAG, "onNotificationMessageClicked message " + message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);

        LogUtils.logi(TAG, "onNotificationMessageArrived message " + message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);

        LogUtils.logi(TAG, "onReceiveRegisterResult message " + message);
    }
    
    private void wechatLoginSucc(Context context, String message) {
        // The anonymous TypeReference keeps the generic type, so fastjson builds WechatInfo as the
        // data field rather than a plain map. Content that is not valid JSON makes parseObject
        // throw, and nothing in this receiver catches it.
        BaseResponse<WechatInfo> wechatInfoBaseResponse = JSONObject.parseObject(message, new TypeReference<BaseResponse<WechatInfo>>() {}.getType());
        CinemaUser.reset(context, wechatInfoBaseResponse.getData());
    }
}
