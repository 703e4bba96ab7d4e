/*
 * Fetches the m3u8 playlist address for the current video and stores it in the job's PlaybackInfo.
 * doRun sends getVrsTvId, getVid, the uid and the cookie to the m3u8 API. FetchM3u8Callback picks
 * one URL from the reply and writes it with setTvId, which on SdkVideoInfo fills the url that
 * getTitle returns. Success is reported even when the reply carries no data, and then nothing is
 * written. Failures report a JobError naming the ids, the uid and a masked cookie.
 */
package com.velreren.video.player.data.job;

import android.text.TextUtils;

import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.tvapi.vrs.PlayInfoApi;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.job.JobDoneListener;
import com.velreren.video.player.job.JobError;
import com.velreren.video.player.job.JobToken;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

public final class FetchM3u8Job
  extends PlayerJob
{
  private final String cookie;
  private final String uid;
  final class FetchM3u8Callback
    extends CallbackHolder
    implements ApiCallback
  {
	  private FetchM3u8Job fetchJob;
    @Override
    public void onException(ApiException exception) {
      LogUtils.e("FetchM3u8Job", "onException(" + exception + ")");
      String vrsTvId = fetchJob.getData().getVrsTvId();
      String vrsVid = fetchJob.getData().getVid();
      String localUid = fetchJob.uid;
      String cookie = fetchJob.cookie;
      String expMsg = exception.getMessage();
      
      fetchJob.notifyJobFail2(getCallback(), new JobError(exception.getCode(), "api:m3u8FromTvidVid, tvId:" + vrsTvId + ", vid:" + vrsVid + ", uid:" + localUid + ", cookie:" + (cookie != null ? "***" : null) + ", exception msg:" + expMsg, exception));
    }

    @Override
    public void onSuccess(ApiResult apiResult) {
      ApiResultM3u8 result = (ApiResultM3u8)apiResult;
      if (LogUtils.mIsDebug) {
        LogUtils.d("FetchM3u8Job", "onSuccess(" + result + ")");
      }
      String m3u8Url =null;
      // A null result or null data skips the write, so any url stored earlier stays as it was.
      if ((result != null) && (result.data != null))
      {
    	    M3u8Info m3u8Info = result.data;
        // m3utx wins whenever it is non-empty; a null or empty m3utx falls back to m3u, even if
        // m3u is itself null.
        if (TextUtils.isEmpty(m3u8Info.m3utx)) {
          m3u8Url = m3u8Info.m3u;
        }
        else {
          m3u8Url = m3u8Info.m3utx;
        }
        if (LogUtils.mIsDebug) {
          LogUtils.d("FetchM3u8Job", "onSuccess: m3u8=" + m3u8Info.m3u + ", m3u8tx=" + m3u8Info.m3utx + ", head time=" + m3u8Info.head + ", tail time=" + m3u8Info.tail + ", url=" + m3u8Url);
        }
        
        // head and tail times are only logged, not stored.
        fetchJob.getData().setTvId(m3u8Url);
      }
      
      fetchJob.notifyJobSuccess2(getCallback());
    }
    
    public FetchM3u8Callback(JobToken callback)
    {
      super(callback);
      fetchJob=FetchM3u8Job.this;
    }
  }
  
 

  public FetchM3u8Job(PlaybackInfo data, JobDoneListener listener, String uuid, String userCookie)
  {
    super(data,listener);
    uid = uuid;
    cookie = userCookie;
    if (LogUtils.mIsDebug) {
      LogUtils.d("FetchM3u8Job", "FetchM3u8Job(" + data + ", " + uid + ", " + (userCookie != null ? "***" : null) + ")");
    }
  }
  
  @Override
  public void doRun(JobToken callback)
  {
    // This log is not gated by mIsDebug, but the cookie still shows only as "***".
    LogUtils.d("FetchM3u8Job", "onRun() mUid=" + uid + ", mCookie=" + (cookie != null ? "***" : null) + ", vrsTvId=" + getData().getVrsTvId() + ", vrsVid=" + getData().getVid() + ", " + getData());
    FetchM3u8Callback listener = new FetchM3u8Callback(callback);
    PlayInfoApi.M3U8_FROM_TVID_VID.call(listener, PlayerSdkUtils.buildParams(), getData().getVrsTvId(), getData().getVid(), uid, cookie);
  }
}
