/*
 * Gives each brand constant a fixed integer code from 0 to 9, read through getValue; there is no
 * reverse lookup.
 */
package com.iqiyi.player.nativemediaplayer;

public enum Brand {

	PPS(0),
	IQIYI(1),
	MI(2),
	HUAWEI(3),
	TCL(4),
	SKYWORTH(5),
	ALIBABA(6),
	GALAXY(7),
	IQIYI_GALAXY(8),
	HiSense(9);
    private final int value;

    public final int getValue()
    {
        return value;
    }

    private Brand(int v)
    {
        value = v;
    }
}
