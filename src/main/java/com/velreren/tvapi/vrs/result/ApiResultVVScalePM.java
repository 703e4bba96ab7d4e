/*
 * Result holder that adds a list of VVScale entries to ApiResult's server code, message and
 * timings.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.VVScale;
import java.util.List;
import com.velreren.video.api.ApiResult;

/** Answer of the VVScalePM API. */
public class ApiResultVVScalePM extends ApiResult {
	private static final long serialVersionUID = 1L;

	public List<VVScale> data;
}
