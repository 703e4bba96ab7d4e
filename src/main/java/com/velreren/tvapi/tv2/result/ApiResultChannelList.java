/*
 * Carries the answer's channels as a list of TabInfo entries in data.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.TabInfo;

import java.util.List;
import com.velreren.video.api.ApiResult;

/** List of channels. */
public class ApiResultChannelList extends ApiResult {
	private static final long serialVersionUID = 1L;

	public List<TabInfo> data;
}
