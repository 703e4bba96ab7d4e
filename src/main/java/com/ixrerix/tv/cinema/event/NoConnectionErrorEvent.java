package com.ixrerix.tv.cinema.event;

/**
 * 没有网络链接事件
 */
public class NoConnectionErrorEvent extends BaseEvent {
}
