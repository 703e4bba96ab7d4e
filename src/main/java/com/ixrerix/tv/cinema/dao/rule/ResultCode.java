/*
 * Defines result code strings as constants, plus getMessage, which has built-in display text for
 * only E00000 and A60001; every other code gets null, so callers must supply their own wording.
 */
package com.ixrerix.tv.cinema.dao.rule;

/**
 * 结果码
 */
public class ResultCode {
    /**
     * 返回成功
     */
    public static final String A000000 = "A000000";
    /**
     * 参数缺失或不合法
     */
    public static final String A20000 = "A20000";
    /**
     * Ticket过期，请重新登录
     */
    public static final String A20001 = "A20001";
    /**
     * Secret过期
     */
    public static final String A20002 = "A20002";
    /**
     * 非法的sign
     */
    public static final String A20003 = "A20003";
    /**
     * 非法的时间戳
     */
    public static final String A20004 = "A20004";
    /**
     * License不存在
     */
    public static final String A20005 = "A20005";
    /**
     * 用户未登录
     */
    public static final String A30000 = "A30000";
    /**
     * 原密码错误
     */
    public static final String A30001 = "A30001";
    /**
     * 注册手机号为空
     */
    public static final String A30002 = "A30002";
    /**
     * 验证码为空
     */
    public static final String A30003 = "A30003";
    /**
     * 非法手机格式
     */
    public static final String A30004 = "A30004";
    /**
     * 验证码错误
     */
    public static final String A30005 = "A30005";
    /**
     * 验证码过期
     */
    public static final String A30006 = "A30006";
    /**
     * 验证码发送过于频繁
     */
    public static final String A30007 = "A30007";
    /**
     * 手机号已注册
     */
    public static final String A30008 = "A30008";
    /**
     * 收藏时间参数不合法
     */
    public static final String A40001 = "A40001";
    /**
     * 播放历史记录时间参数不合法
     */
    public static final String A40002 = "A40002";
    /**
     * 预定时间参数不合法
     */
    public static final String A40003 = "A40003";
    /**
     * 消息任务时间参数不合法
     */
    public static final String A50001 = "A50001";
    /**
     * 消息创建时间不合法
     */
    public static final String A50002 = "A50002";
    /**
     * 消息发送时间不合法
     */
    public static final String A50003 = "A50003";
    /**
     * 消息撤回时间不合法
     */
    public static final String A50004 = "A50004";
    /**
     * 爱奇艺验证不通过
     */
    public static final String A60001 = "A60001";
    /**
     * 运行时异常，解决方案：请退出APP稍候重试
     */
    public static final String A70000 = "A70000";
    /**
     * 网络错误
     */
    public static final String A70001 = "A70001";
    /**
     * 验证异常
     */
    public static final String A70002 = "A70002";
    /**
     * sd上json解析失败及其他暂时未知错误
     */
    public static final String E00000 = "E00000";

    /**
     * Each branch calls equals on the constant rather than on the argument, so a null code falls
     * through without an exception; e.g. getMessage("A60001") yields the iQIYI check-failed text
     * while getMessage("A70001") yields null.
     */
    public static String getMessage(String code){
        String rt = null;
        // E00000 maps to a generic system error text, not to the wording in its doc comment.
        if (ResultCode.E00000.equals(code)) {
            rt = "系统异常";
        } else if (ResultCode.A60001.equals(code)) {
            rt = "爱奇艺验证不通过";
        }

        // Null here means only that no built-in text exists for the code, not that the code is
        // invalid.
        return rt;
    }
}
