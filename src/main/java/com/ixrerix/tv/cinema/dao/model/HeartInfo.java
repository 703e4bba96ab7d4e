/*
 * Result of a heartbeat request, carrying the token the server currently treats as valid.
 */
package com.ixrerix.tv.cinema.dao.model;

/**
 * 心跳结果实体类
 * 
 */
public class HeartInfo extends BaseModel {

	private static final long serialVersionUID = -1360390768457206384L;

	/** 当前有效token */
	private String token;

	public String getToken() {
		return token;
	}

}
