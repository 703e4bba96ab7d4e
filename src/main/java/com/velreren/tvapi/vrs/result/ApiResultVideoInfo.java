/*
 * Result holder that pairs ApiResult's server code and message with a single Video payload.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.Video;
import com.velreren.video.api.ApiResult;

/** Answer of the VideoInfo API. */
public class ApiResultVideoInfo extends ApiResult {
	private static final long serialVersionUID = 1L;

	public Video data;
}
