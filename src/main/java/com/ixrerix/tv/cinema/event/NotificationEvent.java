package com.ixrerix.tv.cinema.event;

/**
 * 通知事件
 */
public class NotificationEvent extends BaseEvent {
}
