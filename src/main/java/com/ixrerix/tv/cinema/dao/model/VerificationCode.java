/*
 * Holds two integer settings for verification code entry, repeatTime and timeout. Both default to
 * 0, and no units or limits are applied.
 */
package com.ixrerix.tv.cinema.dao.model;

public class VerificationCode extends BaseModel {
	private static final long serialVersionUID = -8686579665253459092L;
	/**
	 * 重复输入时间
	 */
	private int repeatTime;
	/**
	 * 超时时间
	 */
	private int timeout;

	public int getRepeatTime() {
		return repeatTime;
	}

	public void setRepeatTime(int repeatTime) {
		this.repeatTime = repeatTime;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
