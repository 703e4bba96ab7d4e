/*
 * Wraps a CollectListData object in data, not a bare list, for the collect list answer.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.CollectListData;
import com.velreren.video.api.ApiResult;

/** Answer of the CollectList API. */
public class ApiResultCollectList extends ApiResult {
	private static final long serialVersionUID = 1L;

	public CollectListData data;
}
