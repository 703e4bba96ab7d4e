/*
 * Lists which player to use; copyValues returns a separate array, so changing it leaves the
 * constants untouched.
 */
package com.velreren.video.player.c;

/*
 * 使用哪种播放器
 */
public enum PlayerType2 {
    SYSTEM_PLAYER, 
    NATIVE_PLAYER_NATIVE_MODE,
    NATIVE_PLAYER_SAFE_MODE;
    
    public static PlayerType2[] copyValues()
    {
        return values().clone();
    }
}
