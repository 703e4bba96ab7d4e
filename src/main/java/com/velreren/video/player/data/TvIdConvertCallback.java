package com.velreren.video.player.data;

import com.velreren.tvapi.tv2.result.ApiResultVrsTv2TvQId;
import com.velreren.video.api.ApiException;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.video.utils.LogUtils;

/**
 * The Class TvIdConvertCallback, an implementation of {@link ApiCallback}
 * for receiving the qipu id converted from a vrs tv id.
 */
final class TvIdConvertCallback implements ApiCallback<ApiResultVrsTv2TvQId> {

	/** The results. */
	private String[] tvQIds;

	/**
	 * Instantiates a new tv id convert callback.
	 *
	 * @param tvQIds the results
	 */
	TvIdConvertCallback(String[] tvQIds) {
		this.tvQIds = tvQIds;
	}

	@Override
	public final void onSuccess(ApiResultVrsTv2TvQId info) {
		ApiResultVrsTv2TvQId result = (ApiResultVrsTv2TvQId) info;
		// The converted id may be null or "0"; the caller checks both before storing it.
		this.tvQIds[0] = result.data;
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/DataProvider", "vrsTvIdToQipuTvId.onSuccess:" + result.data);
		}
	}

	@Override
	public final void onException(ApiException e) {
		// The exception is dropped; the caller sees only an empty result slot.
		if (LogUtils.mIsDebug) {
			LogUtils.e("PlayerSdk/DataProvider", "vrsTvIdToQipuTvId.onException:", e);
		}
	}
}
