package com.ixrerix.tv.cinema.event;

/**
 * 成功支付事件
 */
public class PaySuccessEvent extends BaseEvent {
}
