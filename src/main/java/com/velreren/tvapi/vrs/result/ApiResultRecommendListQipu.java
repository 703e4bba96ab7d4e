/*
 * Result holder that adds a list of MixinVideo entries to ApiResult's server code and message.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.MixinVideo;

import java.util.List;
import com.velreren.video.api.ApiResult;

/** Recommended videos. */
public class ApiResultRecommendListQipu extends ApiResult {
	private static final long serialVersionUID = 1L;

	public List<MixinVideo> mixinVideos;
}
