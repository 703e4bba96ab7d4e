/*
 * Wraps a DeviceCheck (ip, api key, auth id, CDN flag) as the answer's data.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.DeviceCheck;
import com.velreren.video.api.ApiResult;

/** Device check answer. */
public class ApiResultDeviceCheck extends ApiResult {
	private static final long serialVersionUID = 1L;

	public DeviceCheck data;
}
