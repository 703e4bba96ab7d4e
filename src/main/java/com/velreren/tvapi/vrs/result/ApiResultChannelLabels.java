/*
 * Wraps one ChannelLabels, a position's id, name and MixinVideo items, as data.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.ChannelLabels;
import com.velreren.video.api.ApiResult;

/** Answer of the ChannelLabels API. */
public class ApiResultChannelLabels extends ApiResult {
	private static final long serialVersionUID = 1L;

	public ChannelLabels data;
}
