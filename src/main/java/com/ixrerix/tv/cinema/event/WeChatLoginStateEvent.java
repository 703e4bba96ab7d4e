/*
 * Event that passes a message string to BaseEvent and carries a WechatInfo, which receivers can
 * read or replace.
 */
package com.ixrerix.tv.cinema.event;

import com.ixrerix.tv.cinema.dao.model.WechatInfo;

public class WeChatLoginStateEvent extends BaseEvent{

	/**
	 * This is not final, so the setter can swap it after construction, and null is accepted.
	 */
	private WechatInfo wechatInfo;

	public WeChatLoginStateEvent(String msg, WechatInfo info) {
		super(msg);
		wechatInfo = info;
	}

	public WechatInfo getWechatInfo() {
		return wechatInfo;
	}

	public void setWechatInfo(WechatInfo wechatInfo) {
		this.wechatInfo = wechatInfo;
	}

}
