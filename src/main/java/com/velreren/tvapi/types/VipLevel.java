package com.velreren.tvapi.types;

/** Membership level of a signed-in user, as the passport answers it. */
public enum VipLevel {
	/**
	 * User.getUserType parses these names with valueOf, so a renamed constant reads as
	 * NO_VIP_MEMBER.
	 */
	NO_VIP_MEMBER, VIP_MEMBER, GOLD_VIP_MEMBER, SILVER_VIP_MEMBER, PLATINUM_VIP_MEMBER, PHONE_MONTH_VIP_MEMBER, EXPIRE_MEMBER
}
