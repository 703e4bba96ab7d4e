/*
 * Wraps one HistoryALbumForUser object in data, unlike the plain list ApiResultHistoryList
 * carries.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.HistoryALbumForUser;
import com.velreren.video.api.ApiResult;

/** Answer of the HistoryListForUser API. */
public class ApiResultHistoryListForUser extends ApiResult {
	private static final long serialVersionUID = 1L;

	public HistoryALbumForUser data;
}
