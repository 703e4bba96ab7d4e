/*
 * Wraps one M3u8Info in data, the same shape as the live answer.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.video.api.ApiResult;

/** Play-address answer. */
public class ApiResultM3u8 extends ApiResult {
	private static final long serialVersionUID = 1L;

	public M3u8Info data;
}
