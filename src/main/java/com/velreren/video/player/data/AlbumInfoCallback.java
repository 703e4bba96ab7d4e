package com.velreren.video.player.data;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.result.ApiResultAlbum;
import com.velreren.video.api.ApiException;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.video.utils.LogUtils;

/**
 * The Class AlbumInfoCallback, an implementation of {@link ApiCallback} for
 * receiving album api info.
 */
final class AlbumInfoCallback implements ApiCallback<ApiResultAlbum> {

	/** The exceptions. */
	private ApiException[] errors;
	
	/** The results. */
	private Album[] models;

	/**
	 * Instantiates a new album info callback.
	 *
	 * @param models the results
	 * @param errors the exceptions
	 */
	AlbumInfoCallback(Album[] models, ApiException[] errors) {
		this.models = models;
		this.errors = errors;
	}

	@Override
	public final void onSuccess(ApiResultAlbum info) {
		// Keeps only the data payload, which may be null even on success.
		ApiResultAlbum apiInfo = (ApiResultAlbum) info;
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/DataProvider", "fetchAlbumInfoSync.onSuccess");
		}
		this.models[0] = apiInfo.data;
	}

	@Override
	public final void onException(ApiException e) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/DataProvider", "fetchAlbumInfoSync.onException", e);
		}
		// The album slot stays null, which callers take as failure.
		this.errors[0] = e;
	}
}
