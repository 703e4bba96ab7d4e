/*
 * Holds the server time in data as an unparsed string.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.video.api.ApiResult;

/** Server time, seconds. */
public class ApiResultSysTime extends ApiResult {
	private static final long serialVersionUID = 1L;

	public String data;
}
