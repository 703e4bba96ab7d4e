package com.iqiyi.player.nativemediaplayer;

/**
 * Logo information returned by the native core (GetLogoInfo); filled on the native side.
 */
public class LogoInfo {
}
