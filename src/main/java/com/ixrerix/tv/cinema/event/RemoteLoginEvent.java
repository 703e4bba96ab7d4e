package com.ixrerix.tv.cinema.event;

/**
 * 遥控器抬头事件
 */
public class RemoteLoginEvent extends BaseEvent {
}
