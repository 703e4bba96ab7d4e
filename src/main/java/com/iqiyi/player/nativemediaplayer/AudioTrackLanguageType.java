/*
 * Pairs two audio track kinds with the integer codes 0 and 1.
 */
package com.iqiyi.player.nativemediaplayer;

public enum AudioTrackLanguageType {
	ATLT_Default(0), ATLT_Dolby(1);                                      
	
	private final int value;
	
	public final int getValue()
    {
        return value;
    }
	
	private AudioTrackLanguageType(int v)
    {
		value = v;
    }
	
	/**
	 * Code 1 gives ATLT_Dolby; 0 and every other code give ATLT_Default, so the lookup never
	 * returns null.
	 */
	public static AudioTrackLanguageType getObjectByValue( int v)
    {
        switch (v)
        {
            case 0:
                return ATLT_Default;
            case 1:
                return ATLT_Dolby;
            default:
                return ATLT_Default;
        }
    }
	
	
}
