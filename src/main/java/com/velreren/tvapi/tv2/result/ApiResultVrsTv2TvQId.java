package com.velreren.tvapi.tv2.result;

import com.velreren.video.api.ApiResult;

/** Tv id conversion answer: the qipu tv id of a vrs tv id. */
public class ApiResultVrsTv2TvQId extends ApiResult {
	/**
	 * Fixed so serialized results stay readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public String data;
}
