/*
 * Player state values; the only value defined is the stopped state.
 */
package com.velreren.video.player.d;

public enum PlayerState2 {
	PLAYER_STOP
}
