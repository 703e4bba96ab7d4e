/*
 * Result of a phone-number login: the session token, user id and uuid, all read-only once parsed.
 */
package com.ixrerix.tv.cinema.dao.model;

/**
 * 手机登录结果实体类
 * 
 */
public class UserInfo extends BaseModel {

	private static final long serialVersionUID = 2905106374862183437L;

	private String token;
	private String uid;
	private String uuid;

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public String getUuid() {
		return uuid;
	}

}
