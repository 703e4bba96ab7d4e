package com.ixrerix.tv.cinema.event;

/**
 * 新的消息事件
 */
public class NewMessageEvent extends BaseEvent {
}
