package com.ixrerix.tv.cinema.dao.rule;

/**
 * 扣费来源类型
 */
public enum PaySource {
    /**
     * 默认
     */
    DEFAULT,
    /**
     * 运营商
     */
    OPERATOR,
    /**
     * 微信
     */
    WECHAT,
    /**
     * 支付宝
     */
    ALIPAY;
}
