/*
 * Lists the player states, ties each one to a distinct power-of-two code, and converts a numeric
 * code back into its state.
 */
package com.iqiyi.player.nativemediaplayer;

/**
 * Media Player state
 * 
 */
public enum MediaPlayerState {
	MPS_Idle(0), MPS_Initialized(1), MPS_Preparing(2), MPS_Prepared(4), MPS_ADPlaying(
			8), MPS_MoviePlaying(16), MPS_Completed(32), MPS_Error(64), MPS_End(
			128);

	// define field
	private final int value;

	// return value
	public final int getValue() {
		return value;
	}

	// constructor
	private MediaPlayerState(int value) {
		this.value = value;
	}

	/**
	 * Only an exact code matches; anything else, such as 3 or a combined 24, falls back to
	 * MPS_Idle.
	 */
	public static MediaPlayerState getObjectByValue(int value) {
		MediaPlayerState ret;
		switch (value) {
		case 0:
			ret = MPS_Idle;
			break;
		case 1:
			ret = MPS_Initialized;
			break;
		case 2:
			ret = MPS_Preparing;
			break;
		case 4:
			ret = MPS_Prepared;
			break;
		case 8:
			ret = MPS_ADPlaying;
			break;
		case 16:
			ret = MPS_MoviePlaying;
			break;
		case 32:
			ret = MPS_Completed;
			break;
		case 64:
			ret = MPS_Error;
			break;
		case 128:
			ret = MPS_End;
			break;
		default:
			ret = MPS_Idle;
		}
		return ret;
	}
}
