/*
 * Wraps a single PlayListQipu in data; the channel play-list answer carries a list of them.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.PlayListQipu;
import com.velreren.video.api.ApiResult;

/** Answer of the PlayListQipu API. */
public class ApiResultPlayListQipu extends ApiResult {
	private static final long serialVersionUID = 1L;

	public PlayListQipu data;
}
