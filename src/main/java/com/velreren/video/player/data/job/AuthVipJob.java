/*
 * Asks the VIP authorization API whether the current video may be played and writes the outcome
 * into the job's PlaybackInfo. doRun sends the video's getVrsTvId and getVid along with the device
 * id and cookie given at construction, and AuthVipCallback handles the reply. On success it sets
 * the preview flag, the preview kind and, for minute previews, the preview length in seconds, then
 * reports success with the run's JobToken. On failure it marks the preview as
 * PREVIEW_TYPE_CANNOTPLAY and reports a JobError whose message masks the cookie.
 */
package com.velreren.video.player.data.job;

import com.velreren.tvapi.KeyValueList;
import com.velreren.tvapi.types.PriceType;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.tvapi.vrs.AuthVipApi;
import com.velreren.tvapi.vrs.result.ApiResultAuthVipVideo;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.PreviewInfo.PreviewType;
import com.velreren.video.player.util.PlayerUtils;
import com.velreren.video.player.job.JobDoneListener;
import com.velreren.video.player.job.JobError;
import com.velreren.video.player.job.JobToken;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

public final class AuthVipJob
  extends PlayerJob
{
  private final String cookie;
  private final String uniqueDeviceId;
  
  final class AuthVipCallback
    extends CallbackHolder
    implements ApiCallback
  {
    private AuthVipJob authJob;
    
    public AuthVipCallback(JobToken callback)
    {
      super(callback);
      authJob=AuthVipJob.this;
    }
    @Override
    public void onSuccess(ApiResult apiResult) {
      ApiResultAuthVipVideo result = (ApiResultAuthVipVideo)apiResult;
      LogUtils.d("AuthVipJob", "onSuccess(" + result + "), canPreview=" + result.canPreview() + ", watchType=" + result.getWatchType() + ", previewTime=" + result.previewTime);
      PlaybackInfo data = authJob.getData();
      // Stays PREVIEW_TYPE_CANPLAY when canPreview is false, and for watch types other than whole
      // and minute.
      PreviewType previewType = PreviewType.PREVIEW_TYPE_CANPLAY;
      boolean canPreview = result.canPreview();
      if (canPreview) {
        String[] previews = null;
        PriceType watchType = result.getWatchType();
        switch(watchType)
        {
          case WHOLE_TYPE:
            previews = result.getPreviewEpisodes();
            if (LogUtils.mIsDebug) {
              for (int i = 0, len = previews.length; i < len; i++) {
                LogUtils.d("AuthVipJob", "onSuccess() trySeeEpisodes: " + previews[i]);
              }
            }
            previewType = PreviewType.PREVIEW_TYPE_EPISODE;
            break;
          case MINUTE_TYPE:
            previewType = PreviewType.PREVIEW_TYPE_MINUITE;
            int second = 60;
            // previewTime is treated as minutes: "6" becomes 360, which SdkVideoInfo keeps as
            // previewTime and getBitrate turns into 360000 ms.
            data.setSourceType(PlayerUtils.parseInt(result.previewTime) * second);
            break;
          default:
            break;
        }
        // Runs only when a preview is allowed, before the preview flag is set; on SdkVideoInfo all
        // three calls are empty.
        data.stopPlayback();
        data.clearState();
        data.clearVid();
      }
      // On SdkVideoInfo this sets the preview field, which isVipVideo and getBitrate read back.
      data.setLocalPlay(canPreview);
      data.getPreview().setPreviewType(previewType);
      authJob.notifyJobSuccess2(getCallback());
    }

    @Override
    public void onException(ApiException exception) {
      if (LogUtils.mIsDebug) {
        LogUtils.d("AuthVipJob", "onException(" + exception + ")errorcode="+exception.getCode());
      }
      // Set before the failure is reported, so whoever handles the failure already sees the video
      // as unplayable.
      authJob.getData().getPreview().setPreviewType(PreviewType.PREVIEW_TYPE_CANNOTPLAY);
      String vrsTvId = authJob.getData().getTvId();
      String vrsVid = authJob.getData().getVid();
      String localUid = authJob.uniqueDeviceId;
      String cookie = authJob.cookie;
      String expMsg = exception.getMessage();
      
      // The message labels getTvId as albumId and prints only "***" for a non-null cookie, so the
      // cookie value never reaches the error text.
      authJob.notifyJobFail2(getCallback(), new JobError(exception.getCode(), "api:authVipVideo, albumId:" + vrsTvId + ", vid:" + vrsVid + ", uuid:" + localUid + ", cookie:" + (cookie != null ? "***" : null) + ", exception msg:" + expMsg, exception));
    }
  }
  
  
  public AuthVipJob(PlaybackInfo data, JobDoneListener listener, String uuid, String userCookie)
  {
    super(data,listener);
    uniqueDeviceId = uuid;
    cookie = userCookie;
    
    if (LogUtils.mIsDebug) {
      LogUtils.d("AuthVipJob", "AuthVipJob(" + data + ", " + uuid + ", " + (userCookie != null ? "***" : null) + ")");
    }
  }
  
  @Override
  public void doRun(JobToken callback)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("AuthVipJob", "onRun() vrsAlbumId=" + getData().getTvId() + ", vrsVid=" + getData().getVid() + ", uniqueDeviceId=" + uniqueDeviceId + ", cookie=" + (cookie != null ? "***" : null));
    }
    
    AuthVipCallback listener = new AuthVipCallback(callback);
    KeyValueList params = PlayerSdkUtils.buildParams();
    AuthVipApi.AUTH_VIP_VIDEO.call(listener, params, getData().getVrsTvId(), getData().getVid(), "0", uniqueDeviceId, cookie);
  }
}
