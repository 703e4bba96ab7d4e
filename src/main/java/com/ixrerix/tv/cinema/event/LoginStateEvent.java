package com.ixrerix.tv.cinema.event;

/**
 * 登录成功事件
 */
public class LoginStateEvent extends BaseEvent {
}
