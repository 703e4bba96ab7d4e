package com.ixrerix.tv.cinema.event;

/**
 * 微信登录事件: logs in again with a stored WeChat open id.
 */
public class WechatLoginEvent extends BaseEvent {

	private String openId;

	/**
	 * msg stays null; the open id is stored unchecked, null included.
	 */
	public WechatLoginEvent(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
