package com.ixrerix.tv.cinema.event;

/**
 * 电影列表数据查询
 */
public class FilmListDataUpdateEvent extends BaseEvent {
}
