/*
 * Wraps a single CheckScore object as the data of this answer.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.CheckScore;
import com.velreren.video.api.ApiResult;

/** Answer of the CheckScore API. */
public class ApiResultCheckScore extends ApiResult {
	private static final long serialVersionUID = 1L;

	public CheckScore data;
}
