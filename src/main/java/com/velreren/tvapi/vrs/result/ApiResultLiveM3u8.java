/*
 * Wraps one M3u8Info, its m3u URLs, streams and head and tail marks, in data.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.video.api.ApiResult;

/** Answer of the LiveM3u8 API. */
public class ApiResultLiveM3u8 extends ApiResult {
	private static final long serialVersionUID = 1L;

	public M3u8Info data;
}
