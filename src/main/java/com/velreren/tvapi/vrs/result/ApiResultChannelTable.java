/*
 * Carries channels as ChannelTable id and name pairs in data, like the carousel answer.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.ChannelTable;
import java.util.List;
import com.velreren.video.api.ApiResult;

/** Answer of the ChannelTable API. */
public class ApiResultChannelTable extends ApiResult {
	private static final long serialVersionUID = 1L;

	public List<ChannelTable> data;
}
