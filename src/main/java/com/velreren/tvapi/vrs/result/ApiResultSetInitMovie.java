package com.velreren.tvapi.vrs.result;


import com.velreren.video.api.ApiResult;

/** Answer of the SetInitMovie API. */
public class ApiResultSetInitMovie extends ApiResult {
	private static final long serialVersionUID = 1L;

	/**
	 * The payload is a plain string, not an object.
	 */
	public String data;
}
