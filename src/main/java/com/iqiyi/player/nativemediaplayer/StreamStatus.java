/*
 * Lists stream states, each with a fixed integer from 0 to 4 that getValue returns.
 */
package com.iqiyi.player.nativemediaplayer;

public enum StreamStatus {
	StreamStatus_Unknown(0),
	StreamStatus_Idle(1),
	StreamStatus_Running(2),
	StreamStatus_Paused(3),
	StreamStatus_Stoped(4);

	private final int value;

	public final int getValue() {
		return value;
	}

	private StreamStatus(int value) {
		this.value = value;
	}
}
