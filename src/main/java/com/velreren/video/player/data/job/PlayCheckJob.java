/*
 * Runs the play-authorization check for the current video's getVrsTvId. The reply's contents are
 * only logged: success writes nothing to the PlaybackInfo and reports completion with the run's
 * JobToken. A failure marks the preview as PREVIEW_TYPE_CANNOTPLAY, then reports a JobError that
 * names getTvId as the album id.
 */
package com.velreren.video.player.data.job;

import com.velreren.tvapi.tv2.Tv2Api;
import com.velreren.tvapi.tv2.result.ApiResultCode;
import com.velreren.video.api.ApiException;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.PreviewInfo.PreviewType;
import com.velreren.video.player.job.JobDoneListener;
import com.velreren.video.player.job.JobError;
import com.velreren.video.player.job.JobToken;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

public final class PlayCheckJob extends PlayerJob
{
	final class PlayCheckCallback extends CallbackHolder implements ApiCallback<ApiResultCode>
	{
		private PlayCheckJob playCheckJob;

		public PlayCheckCallback(JobToken callback)
		{
			super(callback);
			playCheckJob = PlayCheckJob.this;
		}

		@Override
		public void onSuccess(ApiResultCode apiResult)
		{
			ApiResultCode result = (ApiResultCode) apiResult;
			if (LogUtils.mIsDebug)
			{
				LogUtils.d("PlayerSdk/PlayCheckJob", "onSuccess(" + result + ")");
			}

			// Any result code counts as success here; it is not inspected.
			playCheckJob.notifyJobSuccess2(getCallback());
		}

		@Override
		public void onException(ApiException exception)
		{
			if (LogUtils.mIsDebug)
			{
				LogUtils.d("PlayerSdk/PlayCheckJob", "onException(" + exception + ")");
			}
			// This is the only write this job makes to the PlaybackInfo.
			playCheckJob.getData().getPreview().setPreviewType(PreviewType.PREVIEW_TYPE_CANNOTPLAY);
			String vrsTvId = playCheckJob.getData().getTvId();
			String expMsg = exception.getMessage();

			playCheckJob.notifyJobFail2(getCallback(), new JobError(exception.getCode(), "api:playCheck, albumId:" + vrsTvId + ", exception msg:" + expMsg, exception));
		}
	}

	public PlayCheckJob(PlaybackInfo data, JobDoneListener listener)
	{
		super(data, listener);
	}

	@Override
	public void doRun(JobToken callback)
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d("PlayerSdk/PlayCheckJob", "onRun()" + " albumId=" + getData().getTvId() + ", tvId=" + getData().getVrsTvId());
		}

		PlayCheckCallback listener = new PlayCheckCallback(callback);
		// Calls through Tv2Api with execute, where the other jobs use the call method of the vrs
		// APIs.
		Tv2Api.PLAY_AUTH.execute(listener, PlayerSdkUtils.buildParams(), getData().getVrsTvId());
	}
}
