/*
 * Maps ad callback kinds to the integer codes they carry, and looks up a constant from a code.
 */
package com.iqiyi.player.nativemediaplayer;

public enum ADCallback {
	
	AdCallbackShow(0),
	AdCallbackNext(1),
	AdCallbackCornerAdIndex(2),
	AdCallbackCornerAdItem(3),
	ADCallbackMobilePauseAdItem(4),
	ADCallbackAppRenderAdItem(5),
	ADCallbackMraidAdItem(6),
	AdCallbackOverlayAdIndex(7),
	AdCallbackOverlayAdItem(8),
	AdCallbackAD_QuickMark(9),
	AdCallbackAD_TrueViewAd(10),
	AdCallbackAD_MidAd(11);
	/**
	 * Fixed integer code for each constant, set once in the constructor and read through getValue.
	 */
	private final int value;
	
	public final int getValue()
    {
        return value;
    }
	
	private ADCallback(int v)
    {
        value = v;
    }
	
	/**
	 * Reverse lookup by code: each case returns the constant whose value equals v, so codes 0 to
	 * 11 round-trip through getValue. Any other code, such as -1 or 12, falls back to
	 * AdCallbackShow rather than null, so a caller cannot tell an unknown code from a real show
	 * callback.
	 */
	public static ADCallback getObjectByValue(int v)
    {
        switch (v)
        {
            case 0:
                return AdCallbackShow;
            case 1:
                return AdCallbackNext;
            case 2:
            	return AdCallbackCornerAdIndex;
            case 3:
            	return AdCallbackCornerAdItem;
            case 4:
            	return ADCallbackMobilePauseAdItem;
            case 5:
            	return ADCallbackAppRenderAdItem;
            case 6:
            	return ADCallbackMraidAdItem;
            case 7:
            	return AdCallbackOverlayAdIndex;
            case 8:
            	return AdCallbackOverlayAdItem;
            case 9:
            	return AdCallbackAD_QuickMark;
            case 10:
            	return AdCallbackAD_TrueViewAd;
            case 11:
            	return AdCallbackAD_MidAd;
            default:
                return AdCallbackShow;
        }
    }

}
