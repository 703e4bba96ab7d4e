/*
 * Carries Album objects in data, with an int total that stays 0 if never assigned.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.Album;

import java.util.List;
import com.velreren.video.api.ApiResult;

/** List of albums. */
public class ApiResultAlbumList extends ApiResult {
	private static final long serialVersionUID = 1L;

	public List<Album> data;
	public int total;
}
