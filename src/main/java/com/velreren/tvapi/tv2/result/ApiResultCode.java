package com.velreren.tvapi.tv2.result;

import com.velreren.video.api.ApiResult;

/** Answer that carries only a code and message. */
public class ApiResultCode extends ApiResult {
	/**
	 * Fixed so serialized results stay readable; this class adds no fields.
	 */
	private static final long serialVersionUID = 1L;

}
