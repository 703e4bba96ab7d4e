package com.velreren.video.player;

/**
 * This class specifies the screen mode types this player supported In this
 * context, 'WINDOWED' means the player view does not occupy the whole activity.
 * FULLSCREEN means the player view occupies.
 * 
 */
public enum ScreenMode {
    /** Specifies that the player is in fullscreen mode */
    FULLSCREEN,

    /** Specifies that the player is in windowed mode */
    WINDOWED,
}
