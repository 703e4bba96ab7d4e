package com.ixrerix.tv.cinema.event;

/**
 * 新的事件
 */
public class NewestEvent extends BaseEvent {
}
