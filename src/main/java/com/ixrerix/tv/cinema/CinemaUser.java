/*
 * Holds the signed-in session as static fields shared across the process. Either reset overload
 * fills the fields from a login response, posts PhoneLoginStateEvent, sends a sign-in pingback and
 * saves what is needed to log in again. exit sends a sign-out pingback and then clears every
 * field. loginState records how the session was opened (0 none, 1 phone number, 2 wechat) and
 * decides what the pingback reports.
 */
package com.ixrerix.tv.cinema;

import android.content.Context;

import com.ixrerix.tv.cinema.common.PingBackInfo;
import com.ixrerix.tv.cinema.dao.model.UserInfo;
import com.ixrerix.tv.cinema.dao.model.WechatInfo;
import com.ixrerix.tv.cinema.dao.rule.pingback.AccountType;
import com.ixrerix.tv.cinema.dao.rule.pingback.Action;
import com.ixrerix.tv.cinema.dao.rule.pingback.OperationType;
import com.ixrerix.tv.cinema.dao.rule.pingback.Result;
import com.ixrerix.tv.cinema.event.PhoneLoginStateEvent;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.PingBackHelper;
import com.ixrerix.tv.cinema.utils.SharedPfsUtil;

public class CinemaUser {
    public static String account;
    public static String token;
    public static String uid;
    public static String uuid;
    public static String name;
    public static String headImgUr;
    public static int sex;
    public static String area;

    /**
     * CinemaApplication also sets this to false directly when a login starts, without clearing the
     * other fields.
     */
    public static boolean isLogin;
    public static int loginState;

    /**
     * The pingback goes out before clearing because sendLoginPingBack reads loginState and the
     * account fields. If they were cleared first, loginState would be 0 and no account type would
     * be reported.
     */
    public static void exit() {
        sendLoginPingBack(OperationType.SIGH_OUT);
        isLogin = false;
        account = null;
        loginState = 0;
        token = null;
        uid = null;
        uuid = null;
        name = null;
        headImgUr = null;
        sex = 0;
        area = null;
    }

    /**
     * A null userInfo changes nothing and posts no event. Only the phone-related fields are set;
     * name, headImgUr, sex and area keep whatever they held.
     */
    public static void reset(Context context, UserInfo userInfo, String phoneNum, String
        authCode) {
        if (userInfo != null) {
            isLogin = true;
            loginState = 1;
            account = phoneNum;
            token = userInfo.getToken();
            uid = userInfo.getUid();
            uuid = userInfo.getUuid();

            // The fields are set before the event and the pingback, so listeners see isLogin true
            // and the pingback takes the loginState 1 branch.
            EventBusHelper.post(new PhoneLoginStateEvent());
            sendLoginPingBack(OperationType.SIGN_IN);

            SharedPfsUtil sharedPfsUtil = new SharedPfsUtil(context, BuildConfig.APPLICATION_ID);
            // loginType is saved as 1 here and as 2 by the other overload.
            sharedPfsUtil.putValue("loginType", loginState);
            sharedPfsUtil.putValue("phoneNum", phoneNum);
            sharedPfsUtil.putValue("authCode", authCode);
        }
    }

    public static void reset(Context context, WechatInfo wechatData) {
        // Both the response and its PingBackVo must be present; if either is missing, the session
        // is untouched and no event is posted.
        if (wechatData != null && wechatData.getPingBackVo() != null) {
            isLogin = true;
            loginState = 2;
            account = wechatData.getPingBackVo().getAc();
            token = wechatData.getToken();
            uid = wechatData.getUid();
            uuid = wechatData.getUuid();
            name = wechatData.getPingBackVo().getNm();
            headImgUr = wechatData.getPingBackVo().getHeadImgUrl();
            sex = wechatData.getPingBackVo().getSex();
            area = wechatData.getPingBackVo().getArea();

            EventBusHelper.post(new PhoneLoginStateEvent());
            sendLoginPingBack(OperationType.SIGN_IN);

            SharedPfsUtil sharedPfsUtil = new SharedPfsUtil(context, BuildConfig.APPLICATION_ID);
            sharedPfsUtil.putValue("loginType", loginState);
            // Only the open id is saved, not the token.
            sharedPfsUtil.putValue("wechatOpenId", wechatData.getOpenid());
        }
    }

    /**
     * Result is always SUCCESS. With loginState 0 neither branch runs, so the pingback carries no
     * account type.
     */
    private static void sendLoginPingBack(OperationType operationType) {
        PingBackInfo pingBackInfo = new PingBackInfo(Action.LOGIN);
        pingBackInfo.setOperationType(operationType);
        pingBackInfo.setResult(Result.SUCCESS);
        if (loginState == 2) {
            pingBackInfo.setAccountType(AccountType.WECHAT);
            pingBackInfo.setSex(sex);
            pingBackInfo.setName(name);
            pingBackInfo.setArea(area);
        } else if (loginState == 1) {
            pingBackInfo.setAccountType(AccountType.PHONENUM);
            pingBackInfo.setAccount(account);
            pingBackInfo.setPhoneNum(account);
        }
        PingBackHelper.sendPingBack(pingBackInfo);
    }
}
