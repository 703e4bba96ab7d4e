/*
 * Wraps a single Album as the data of an ApiResult answer.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiResult;

/** Album detail answer. */
public class ApiResultAlbum extends ApiResult {
	private static final long serialVersionUID = 1L;

	public Album data;
}
