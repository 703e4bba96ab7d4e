package com.ixrerix.tv.cinema.event;

/**
 * Token过期事件
 */
public class TokenErrorEvent extends BaseEvent {

}
