/*
 * Ties each membership kind to a fixed integer code and converts a code back into its constant.
 */
package com.iqiyi.player.nativemediaplayer;

/**
 * Member type 
 * 
 * 0 => MemberType.MemberType => none
 * 1 => MemberType.MemberType => super vip
 * 2 => MemberType.MemberType =>only Skip ad
 * 
 */
public enum MemberType {

	MemberTypeNone(0), MemberTypeSuperVip(1), MemberTypeOnlySkipAd(2);

	private final int value;

	public final int getValue() {
		return value;
	}

	MemberType(int value) {
		this.value = value;
	}

	/**
	 * Never returns null: any unknown code, such as 3 or -1, maps to MemberTypeNone.
	 */
	public static MemberType getObjectByValue(int ret) {
		MemberType type = null;
		switch (ret) {
		case 0:
			type = MemberType.MemberTypeNone;
			break;
		case 1:
			type = MemberType.MemberTypeSuperVip;
			break;
		case 2:
			type = MemberType.MemberTypeOnlySkipAd;
			break;
		default:
			type = MemberType.MemberTypeNone;
		}
		return type;
	}

}
