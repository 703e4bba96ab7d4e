package com.ixrerix.tv.cinema.event;

/**
 * 手机号登录事件: the phone number and the SMS code to log in with.
 */
public class PhoneLoginEvent extends BaseEvent {

	private String phoneNum;
	private String authCode;

	/**
	 * Both values are stored unchecked; null or empty strings pass through.
	 */
	public PhoneLoginEvent(String phoneNum, String authCode) {
		this.phoneNum = phoneNum;
		this.authCode = authCode;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getAuthCode() {
		return authCode;
	}
}
