/*
 * P2P kinds with fixed int codes 0 to 4, read through getValue in declaration order.
 */
package com.iqiyi.player.nativemediaplayer;

public enum P2PType {
    P2PType_HCDN(0),
    P2PType_IQIYI(1),
    P2PType_PPS(2),
    P2PType_LIVE(3),
    P2PType_RTMP(4);

    public final int getValue() {
        return value;
    }
    
    private final int value;
    private P2PType(int value) {
        this.value = value;
    }
 
}
