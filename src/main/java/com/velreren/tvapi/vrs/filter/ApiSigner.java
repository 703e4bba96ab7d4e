package com.velreren.tvapi.vrs.filter;

import com.velreren.ads.AdItemInfo;
import com.velreren.tvapi.tv2.Tv2Api;

/**
 * Signs vrs requests (keep-alive, VIP check) and verifies the signature of VIP-check answers:
 * sign = MD5 hex of the values joined with "|" and the sign key. The last VIP-check answer's
 * "data" field is kept in {@link #signature}; a valid answer signs that data with the agent type.
 */
public final class ApiSigner {
	/** Data of the most recent VIP-check answer (set by ApiResultParser). */
	public static volatile String signature;

	private ApiSigner() {
	}

	public static String sign(String... values) {
		StringBuilder sb = new StringBuilder();
		if (values != null) {
			for (String v : values) {
				// Null values sign as empty text, and every value, even the last, is followed by
				// "|". For example ("a", "b") hashes "a|b|" plus the sign key.
				sb.append(v == null ? "" : v).append('|');
			}
		}
		sb.append(Tv2Api.getInstance().getSignKey());
		return AdItemInfo.digest(sb.toString());
	}

	/** True when sign is the signature of the last answer's data with this agent type. */
	public static boolean verifySign(String sign, String agentType) {
		// Without a given sign or a stored answer there is nothing to compare, so this rejects.
		if (sign == null || signature == null) {
			return false;
		}
		return sign.equalsIgnoreCase(sign(signature, agentType));
	}
}
