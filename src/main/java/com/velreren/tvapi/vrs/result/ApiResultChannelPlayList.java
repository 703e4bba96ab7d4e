/*
 * Carries PlayListQipu entries in data as a list, whereas ApiResultPlayListQipu holds a single
 * one.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.PlayListQipu;
import java.util.List;
import com.velreren.video.api.ApiResult;

/** Answer of the ChannelPlayList API. */
public class ApiResultChannelPlayList extends ApiResult {
	private static final long serialVersionUID = 1L;

	public List<PlayListQipu> data;
}
