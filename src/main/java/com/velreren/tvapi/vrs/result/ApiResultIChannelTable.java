/*
 * Carries IChannelTable entries in data, as a list, the way the ChannelTable answer does.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.IChannelTable;
import java.util.List;
import com.velreren.video.api.ApiResult;

/** Answer of the IChannelTable API. */
public class ApiResultIChannelTable extends ApiResult {
	private static final long serialVersionUID = 1L;

	public List<IChannelTable> data;
}
