/*
 * Playback source types with int codes 0 to 11 in declaration order, with AT_Unknown at 0.
 * getValue gives a type's code, and getObjectByValue turns a code back into a type.
 */
package com.iqiyi.player.nativemediaplayer;

public enum PlayerType {
    AT_Unknown(0),
    AT_IQIYI(1),
    AT_PPS(2),
    AT_M3U8(3),
    AT_MP4(4),
    AT_LIVE(5),
    AT_LOCAL(6),
    AT_PFVS(7),
    AT_CLOUDVIDEO(8),
    AT_CLOUDQSV(9),
    AT_HLS(10),
    AT_RTMP(11);

    public final int getValue() {
        return value;
    }

    private final int value;

    private PlayerType(int value) {
        this.value = value;
    }
    /**
     * There is no case for 0. Both 0 and any value outside 1 to 11, such as 12 or -1, return the
     * AT_Unknown default, so getObjectByValue(t.getValue()) still returns t for every constant.
     */
    public static PlayerType getObjectByValue(int value) {
    	PlayerType type = AT_Unknown;
    	switch(value)
    	{
    	case 1:
    		type = PlayerType.AT_IQIYI;
    		break;
    	case 2:
    		type =PlayerType.AT_PPS;
    		break;
    	case 3:
    		type = PlayerType.AT_M3U8;
    		break;
    	case 4:
    		type = PlayerType.AT_MP4;
    		break;
    	case 5:
    		type = PlayerType.AT_LIVE;
    		break;
    	case 6:
    		type = PlayerType.AT_LOCAL;
    		break;
    	case 7:
    		type = PlayerType.AT_PFVS;
    		break;
    	case 8:
    		type = PlayerType.AT_CLOUDVIDEO;
    		break;
    	case 9:
    		type = PlayerType.AT_CLOUDQSV;
    		break;
    	case 10:
    		type = PlayerType.AT_HLS;
    		break;
    	case 11:
    		type = PlayerType.AT_RTMP;
    		break;
    	}
    	return type;
    }
}
