package com.ixrerix.tv.cinema.dao.rule;

/**
 * 节目单数据跳转类型
 */
public enum DetailJumpType {
    /**
     * 付费节目跳转
     */
    PAY,
    /**
     * 预告
     */
    PREVUE,
    /**
     * 请求详情
     */
    DETAIL;
}
