package com.ixrerix.tv.cinema.event;

/**
 * 取消退出
 */
public class CancelExitEvent extends BaseEvent {
}
