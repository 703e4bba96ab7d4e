/*
 * Four player states with int codes 0 to 3, converted both ways through getValue and
 * getObjectByValue.
 */
package com.iqiyi.player.nativemediaplayer;

public enum PlayerState {
    PS_Idle(0),
    PS_Playing(1),
    PS_Paused(2),
    PS_Stopped(3);

    public final int getValue() {
        return value;
    }

    private final int value;

    private PlayerState(int value) {
        this.value = value;
    }
    /**
     * Any code outside 0 to 3, such as -1 or 4, falls back to PS_Idle, the same result as 0.
     */
    public static PlayerState getObjectByValue(int value)
    {
    	PlayerState state = PlayerState.PS_Idle;
    	switch(value)
    	{
    	case 0:
    		state = PlayerState.PS_Idle;
    		break;
    	case 1:
    		state = PlayerState.PS_Playing;
    		break;
    	case 2:
    		state = PlayerState.PS_Paused;
    		break;
    	case 3:
    		state = PlayerState.PS_Stopped;
    		break;
    	}
    	return state;
    }
}
