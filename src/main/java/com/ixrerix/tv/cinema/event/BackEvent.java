package com.ixrerix.tv.cinema.event;

/**
 * 按返回键
 */
public class BackEvent extends BaseEvent {
}
