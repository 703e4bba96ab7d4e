/*
 * Wraps a single Album in data, the same shape ApiResultAlbum has.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiResult;

/** Album pushed to the device. */
public class ApiResultPushAlbum extends ApiResult {
	private static final long serialVersionUID = 1L;

	public Album data;
}
