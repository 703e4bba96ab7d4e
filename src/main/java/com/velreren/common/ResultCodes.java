package com.velreren.common;

/**
 * Result codes the servers use for success.
 */
public final class ResultCodes {
	private static final String[] SUCCESS = { "A00000", "A000000", "N000000", "0", "200" };

	private ResultCodes() {
	}

	/** True when every given code is a success code (and at least one is given). */
	public static boolean isValid(String[] codes) {
		// Null or empty is a failure, not a vacuous success.
		if (codes == null || codes.length == 0) {
			return false;
		}
		for (String code : codes) {
			boolean ok = false;
			for (String s : SUCCESS) {
				// Calling equals on the known code keeps a null code from throwing. A null code is
				// never a success.
				if (s.equals(code)) {
					ok = true;
					break;
				}
			}
			if (!ok) {
				return false;
			}
		}
		return true;
	}
}
