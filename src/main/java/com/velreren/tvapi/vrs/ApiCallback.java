package com.velreren.tvapi.vrs;

import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;

/**
 * Outcome of one SDK API call (tv2 and vrs alike): the parsed result, or the failure carrying the
 * server's code.
 */
public interface ApiCallback<T extends ApiResult> {
	/**
	 * T is bounded by ApiResult, so any registered result type can be delivered here.
	 */
	void onSuccess(T result);

	void onException(ApiException e);
}
