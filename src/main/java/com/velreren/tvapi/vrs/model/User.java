/*
 * Holds a passport user's uid, cookie and name, and maps the userType string to a VipLevel,
 * falling back to no membership.
 */
package com.velreren.tvapi.vrs.model;

import com.velreren.tvapi.types.VipLevel;

/** A signed-in passport user. */
public class User extends Model {
	private static final long serialVersionUID = 1L;

	public String uid;
	public String cookie;
	public String name;
	/** Membership level name (a VipLevel constant); none when empty. */
	public String userType;

	public String getUid() {
		return uid;
	}

	public String getCookie() {
		return cookie;
	}

	public VipLevel getUserType() {
		if (userType == null || userType.isEmpty()) {
			return VipLevel.NO_VIP_MEMBER;
		}
		// valueOf is case-sensitive, so "vip_member" or any unknown name ends in NO_VIP_MEMBER
		// instead of an exception.
		try {
			return VipLevel.valueOf(userType);
		} catch (IllegalArgumentException e) {
			return VipLevel.NO_VIP_MEMBER;
		}
	}

	@Override
	public String toString() {
		return "User{uid=" + uid + ", type=" + userType + "}";
	}
}
