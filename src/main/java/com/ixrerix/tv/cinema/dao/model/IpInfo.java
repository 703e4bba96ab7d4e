/*
 * The device's public IP as returned by the IP request. It has only a getter, so the value comes
 * from parsing.
 */
package com.ixrerix.tv.cinema.dao.model;

/**
 * 本机公网IP实体类（接口直接返回，无BaseResponse包装）
 * 
 */
public class IpInfo extends BaseModel {

	private static final long serialVersionUID = 7710851325412264512L;

	/** IP地址 */
	private String ip;

	public String getIp() {
		return ip;
	}

}
