/*
 * Wraps a single HistoryAlbum in data, with the resume point in seconds as a string.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.HistoryAlbum;
import com.velreren.video.api.ApiResult;

/** Answer of the HistoryTvInfo API. */
public class ApiResultHistoryTvInfo extends ApiResult {
	private static final long serialVersionUID = 1L;

	public HistoryAlbum data;
}
