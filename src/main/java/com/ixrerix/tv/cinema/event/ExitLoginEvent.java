/*
 * Logout event carrying a flag that stays false unless setExit(true) is called.
 */
package com.ixrerix.tv.cinema.event;

/**
 * 退出登录事件
 */
public class ExitLoginEvent extends BaseEvent {

	private boolean isExit;

	public ExitLoginEvent() {
	}

	/**
	 * Returns this so the event can be built inline, e.g. new ExitLoginEvent().setExit(true).
	 */
	public ExitLoginEvent setExit(boolean exit) {
		isExit = exit;
		return this;
	}

	/**
	 * 需要执行退出事应该为true
	 */
	public boolean isExit() {
		return isExit;
	}
}
