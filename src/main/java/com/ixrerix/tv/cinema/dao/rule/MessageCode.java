package com.ixrerix.tv.cinema.dao.rule;

/**
 * 消息码
 */
public class MessageCode {
    /**
     * 认证失败
     */
    public static final String M00001 = "M00001";
    /**
     * 认证成功
     */
    public static final String M00002 = "M00002";
    /**
     * 同步成功
     */
    public static final String M00003 = "M00003";
    /**
     * 同步失败
     */
    public static final String M00004 = "M00004";
    /**
     * 订单完成操作成功
     */
    public static final String M00005 = "M00005";
    /**
     * 订单完成操作不成功，已经过了完成时间
     */
    public static final String M00006 = "M00006";
    /**
     * 订单完成操作不成功，订单错误或其他未知信息
     */
    public static final String M00007 = "M00007";
    /**
     * 已订购/已收藏
     */
    public static final String M00008 = "M00008";
    /**
     * 非商圈
     */
    public static final String M00009 = "M00009";
    /**
     * 退订成功/退收藏成功
     */
    public static final String M00010 = "M00010";
    /**
     * 未登陆
     */
    public static final String M00015 = "M00015";
    /**
     * 未登陆
     */
    public static final String M00016 = "M00016";
    /**
     * 未登陆
     */
    public static final String M00017 = "M00017";
    /**
     * 被收藏
     */
    public static final String M00018 = "M00018";
    /**
     * 未被收藏
     */
    public static final String M00019 = "M00019";
    /**
     * 未登录
     */
    public static final String M00020 = "M00020";
    /**
     * 未登录
     */
    public static final String M00021 = "M00021";

	/** 有视频缓存，提示清除缓存 */
	public static final String CLEAR_CACHE = "clear_cache";
}
