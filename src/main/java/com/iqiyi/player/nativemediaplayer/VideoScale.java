/*
 * Lists video scale modes, each tied to a fixed integer from 0 to 3.
 */
package com.iqiyi.player.nativemediaplayer;

public enum VideoScale {
	VS_Original(0),
	VS_Four_Three(1),
	VS_Sixteen_Nine(2),
	VS_Overspread(3);

	private final int value;

	public final int getValue() {
		return value;
	}

	private VideoScale(int value) {
		this.value = value;
	}

	/**
	 * Unmatched integers fall back to VS_Original, so 7 gives the same result as 0.
	 */
	public static VideoScale getObjectByValue(int value) {
		switch (value) {
			case 0:
				return VS_Original;
			case 1:
				return VS_Four_Three;
			case 2:
				return VS_Sixteen_Nine;
			case 3:
				return VS_Overspread;
			default:
				return VS_Original;
		}
	}
}
