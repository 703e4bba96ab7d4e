/*
 * Carries HistoryAlbum entries in data, each with album id, tv id, name and resume seconds.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.HistoryAlbum;
import java.util.List;
import com.velreren.video.api.ApiResult;

/** Answer of the HistoryAlbumInfos API. */
public class ApiResultHistoryAlbumInfos extends ApiResult {
	private static final long serialVersionUID = 1L;

	public List<HistoryAlbum> data;
}
