/*
 * Holds the configuration values sent to the TV client: feature flags, cover and QR code URLs,
 * user profile text, tip messages and error details. Nearly every field is a string that starts
 * empty, so an unset value reads as "" and not as null. Two helper methods turn the string flags
 * openAcc and mulCtr into booleans by comparing them with "1". carouselDefaultPic and verErr have
 * no initializer, so they start as null.
 */
package com.velreren.tvapi.tv2.model;

import com.velreren.tvapi.vrs.model.Model;

public class Cnf extends Model {
    public String startLoading = "";
    public String playLoading = "";
    public String openAcc = "";//tv是否允许开通vip
    public String mulCtr = "";// 是否允许空中 1.允许 2.禁止
    public String mulVip = "";
    public String platCnt = "";// tv端注册用户数量
    public String iChn = "";// 是否显示包月及点播频道 1是 2 否
    public String faq = "";// 常见问题url
    public String bootUrl = "";// 开机封面url
    public String playUrl = "";// 点播封面url
    public String defUrl = "";// 默认封面url
    public String name = "";// tv端用户昵称
    public String desc = "";// tv端用户简介
    public String headUrl = "";// tv端用户头像
    public String waterUrl = "";// 频道唤醒图
    public String servUrl = "";// 客服二维码地址
    public String other = "";
    public String exit = "";
    public String devErr = "";
    public String preOver = "";
    public String utime = "";
    public String ctime = "";
    public String pinfo = "";// 机型＋编译版本信息（可用于错误定位）
    public String ncinfo = "";// 频道编码信息（可用于错误定位）
    /**
     * Held as a string like the other fields, so this count of seconds must be parsed before any
     * arithmetic.
     */
    public String free = ""; // 包月用户试看的总秒数
    public String ftinfo = "";//free告诉信息
    public String phone = "";//视频唤起版本选择 对应产品ID二维码下公告
    public String ad = "";//播放及其他页面 底端跑马灯广告
    public String iseeUrl = "";
    public String phoneTips = "支持Android,iPhone";
    public String playerLogo = "";
    public String playerBackColour = "";
    public String playerBackColourUrl = "";
    public String playBgUrl = "";
    public String codeURL = "";
    public String document = "";
    public String iqiyiUrl = "";
    public String jstvUrl = "";
    public String ppsUrl = "";
    public String jstvList = "";
    public String ppsList = "";
    public String dailyInformation = "";
    public String dailyInformationId = "";
    public String todayInformation = "";
    public String informationUrl = "";
    public String screenInteractive1 = "";
    public String screenInteractive2 = "";
    public String playNewUrl = "";
    public String loginCode = "";
    public String acrossCode = "";
    public String vipHead = "";//VIP available headimgs
    public String packageCoverUrl = "";
    public String packageCover = "";
    public String iseUrl = "";
    public String onlyIsee = "";//是否是iSee
    public String canntJumpAdvertising = "";//是否支持跳过广告
    public String vipResourceId = "";//用于当用户选了资源但是没有看，然后点返回，弹出来一个自动播放的提示框
    public String vipPushPreviewTip = "";//vip推送前几分钟提示语
    public String vipPushPreviewEndTip = "";//运营自定义的提示语
    public String dailyInforCornerMark = "";// 视图圈数据角标
    public String screenUrl = "";
    public String myAccountCloseTip = "";
    public String myAccountInfoPicUrl = "";
    public String modifyPwdQRCode = "";

    /**
     * Unlike the fields above, this has no default and stays null until it is assigned.
     */
    public String carouselDefaultPic;

    /**
     * True only when openAcc is exactly "1". The empty default and any other code give false. The
     * call is made on openAcc itself, so the field is expected to stay non-null, as its empty
     * default keeps it.
     */
    public boolean isOpenAccount() {
        return openAcc.equals("1");
    }
    /**
     * Follows the field note where 1 allows and 2 forbids: "1" gives true, while "2", the empty
     * default or any other value gives false.
     */
    public boolean isOpenMultiScreen() {
        return mulCtr.equals("1");
    }

    /**
     * Has no initializer, so it is null rather than empty until it is set.
     */
    public String verErr;
}
