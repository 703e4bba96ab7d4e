package com.ixrerix.tv.cinema.event;

/**
 * 新的收藏数据事件
 */
public class NewCollectionEvent extends BaseEvent {
}
