package com.iqiyi.player.nativemediaplayer;

/**
 * Player information passed to the native core (SetCurrentPlayerInfo); read on the native side.
 */
public class PlayerInfo {
}
