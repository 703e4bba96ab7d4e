package com.ixrerix.tv.cinema.event;

/**
 * 检查系统更新
 */
public class CheckUpgradeEvent extends BaseEvent {
}
