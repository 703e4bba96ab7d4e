package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.types.PriceType;

import java.util.List;
import com.velreren.video.api.ApiResult;

/** VIP play authorisation: whether a preview is allowed, how, and how long. */
public class ApiResultAuthVipVideo extends ApiResult {
	private static final long serialVersionUID = 1L;

	/** 1 when the user may preview the video. */
	public int preview;
	/** PriceType name: WHOLE_TYPE (free episodes) or MINUTE_TYPE (minutes). */
	public String watchType;
	/** Episode numbers free to watch (WHOLE_TYPE). */
	public List<String> previewEpisodes;
	/** Preview length (MINUTE_TYPE), seconds. */
	public String previewTime;

	public boolean canPreview() {
		return preview == 1;
	}

	public PriceType getWatchType() {
		// Null and unknown names both give NONE_TYPE, so this never throws.
		if (watchType == null) {
			return PriceType.NONE_TYPE;
		}
		try {
			return PriceType.valueOf(watchType);
		} catch (IllegalArgumentException e) {
			return PriceType.NONE_TYPE;
		}
	}

	public String[] getPreviewEpisodes() {
		// Never null: a missing list gives an empty array, and the result is a fresh array each
		// call.
		return previewEpisodes == null ? new String[0] : previewEpisodes.toArray(new String[0]);
	}
}
