package com.velreren.video.player.data;

import com.velreren.tvapi.KeyValueList;
import com.velreren.tvapi.tv2.Tv2Api;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiException;

/**
 * The Class AlbumInfoFetch, a {@link ApiProvider.ApiJob} for fetching album
 * api info.
 */
final class AlbumInfoFetch extends ApiProvider.ApiJob {

	/**
	 * Instantiates a new album info fetch job.
	 *
	 * @param params the parameters
	 */
	AlbumInfoFetch(Object... params) {
		super(params);
	}

	@Override
	public final Object[] onRun(Object... params) {
		// One-slot arrays let the callback pass back its result; reading them after the call
		// assumes the callback has already run.
		Album[] ry = new Album[1];
		ApiException[] token = new ApiException[1];
		Tv2Api.ALBUM_DETAIL.execute(new AlbumInfoCallback(ry, token),
				(KeyValueList) params[0], (String) params[1]);
		// Slot 0 holds the album and slot 1 the exception; either can be null.
		return new Object[] { ry[0], token[0] };
	}
}
