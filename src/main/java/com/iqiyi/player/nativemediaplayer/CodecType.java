/*
 * Names decoding paths with the codes 0 to 4 and converts between codes and constants.
 */
package com.iqiyi.player.nativemediaplayer;

public enum CodecType {

    Software(0),
    SystemPlayer(1),
    ACC_By_SDK(2),
    ACC_By_StageFright(3),
    ACC_By_MediaCodec(4);
    private final int value;
    public final int getValue()
    {
        return value;
    }
    private CodecType(int v){value = v;}
    
    /**
     * Codes out of range, such as 5 or -1, fall back to Software instead of null.
     */
    public static CodecType fromInteger(int value) {
        switch(value) {
        case 0:
        	return Software;
        case 1:
        	return SystemPlayer;
        case 2:
        	return ACC_By_SDK;
        case 3:
        	return ACC_By_StageFright;
        case 4:
        	return ACC_By_MediaCodec;
        default:
        	return Software;
        }
    }
}
