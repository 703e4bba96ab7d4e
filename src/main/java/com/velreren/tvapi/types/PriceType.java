package com.velreren.tvapi.types;

/** How a paid video may be previewed: whole free episodes, or a number of minutes. */
public enum PriceType {
	/**
	 * ApiResultAuthVipVideo.getWatchType parses these names, and NONE_TYPE is its fallback.
	 */
	WHOLE_TYPE, MINUTE_TYPE, NONE_TYPE
}
