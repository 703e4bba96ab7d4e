package com.ixrerix.tv.cinema.event;

/**
 * 新的观看记录事件
 */
public class NewRecordsEvent extends BaseEvent {
}
