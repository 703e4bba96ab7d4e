package com.ixrerix.tv.cinema.event;

/**
 * 手机登录成功事件
 */
public class PhoneLoginStateEvent extends BaseEvent {
}
