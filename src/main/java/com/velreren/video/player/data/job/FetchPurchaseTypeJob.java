/*
 * Queries the package-content API with the user's cookie for the album of the current video,
 * reached through getTvId. On success the callback writes nothing into the PlaybackInfo and only
 * reports completion with the run's JobToken. On failure it reports a JobError naming the album id
 * and a masked cookie.
 */
package com.velreren.video.player.data.job;

import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.tvapi.vrs.PlayInfoApi;
import com.velreren.tvapi.vrs.result.ApiResultPackageContent;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.job.JobError;
import com.velreren.video.player.job.JobToken;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

public final class FetchPurchaseTypeJob
  extends PlayerJob
{
  private final String cookie;
  
  final class FetchPurchaseTypeCallback
    extends CallbackHolder
    implements ApiCallback
  {
	  private FetchPurchaseTypeJob purchaseJob;
    @Override
    public void onException(ApiException exception) {
      if (LogUtils.mIsDebug) {
        LogUtils.d("FetchPurchaseTypeJob", "onException(" + exception + ")");
      }
      String vrsAlbumId = purchaseJob.getData().getTvId();
      String cookie = purchaseJob.cookie;
      String expMsg = exception.getMessage();
      // Unlike AuthVipJob and PlayCheckJob, a failure here leaves the preview type unchanged.
      purchaseJob.notifyJobFail2(getCallback(), new JobError(exception.getCode(), "api:packageContentOfAlbum, albumId:" + vrsAlbumId + ", cookie:" + (cookie != null ? "***" : null) + ", exception msg:" + expMsg, exception));
    }

    @Override
    public void onSuccess(ApiResult result) {
      ApiResultPackageContent contentResult = (ApiResultPackageContent)result;
      if (LogUtils.mIsDebug) {
        LogUtils.d("FetchPurchaseTypeJob", "onSuccess(" + contentResult + ") buyVip=" + contentResult.isCanBuyPlatinumPackage());
      }
      // both results are read but not stored
      purchaseJob.getData().getPreview();
      contentResult.isCanBuyPlatinumPackage();
      
      purchaseJob.notifyJobSuccess2(getCallback());
    }

    public FetchPurchaseTypeCallback(JobToken callback)
    {
      super(callback);
      purchaseJob=FetchPurchaseTypeJob.this;
    }
  }
  
  /**
   * Only the PlaybackInfo and cookie are taken; PlayerJob's listener slot receives null.
   */
  public FetchPurchaseTypeJob(PlaybackInfo data, String userCookie)
  {
    super(data,null);
    cookie = userCookie;
  }
  
  @Override
  public void doRun(JobToken callback)
  {
    LogUtils.d("FetchPurchaseTypeJob", "onRun() vrsAlbumId=" + getData().getTvId() + ", mCookie=" + (cookie != null ? "***" : null));
    FetchPurchaseTypeCallback listener = new FetchPurchaseTypeCallback(callback);
    // getTvId is sent as the album id; on SdkVideoInfo it returns the constructor's albumId.
    PlayInfoApi.PACKAGE_CONTENT_OF_ALBUM.call(listener, PlayerSdkUtils.buildParams(), getData().getTvId(), cookie);
  }
}
