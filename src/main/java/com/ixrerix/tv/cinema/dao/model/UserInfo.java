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

	public void setToken(String token) {
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
