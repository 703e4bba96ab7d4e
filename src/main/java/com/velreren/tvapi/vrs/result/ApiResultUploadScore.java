/*
 * Result holder that adds one UploadScore payload to the code and message ApiResult already
 * carries.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.UploadScore;
import com.velreren.video.api.ApiResult;

/** Answer of the UploadScore API. */
public class ApiResultUploadScore extends ApiResult {
	private static final long serialVersionUID = 1L;

	public UploadScore data;
}
