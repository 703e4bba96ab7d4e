/*
 * Pingback kinds with int codes 0 to 2, each read through getValue.
 */
package com.iqiyi.player.nativemediaplayer;

public enum PingbackType {
    PingbackTypeVV(0),
    PingbackTypeStuck(1),
    PingbackTypeTiming(2);
    
    public final int getValue() {
        return value;
    }

    private final int value;
    
    private PingbackType(int value) {
        this.value = value;
    }
 
}
