/*
 * Checks the user's VIP account through the keepalive-interval API and stores a VipState in the
 * job's InfoHolder. doRun sends only the cookie. CheckVipCallback maps the reply to a state and
 * reports success with the run's JobToken. A failed call stores no state and reports a JobError
 * with the cookie masked.
 */
package com.velreren.video.player.data.job;

import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.tvapi.vrs.FavoriteHistoryApi;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.player.data.InfoHolder;
import com.velreren.video.player.data.VipState;
import com.velreren.video.player.job.JobDoneListener;
import com.velreren.video.player.job.JobError;
import com.velreren.video.player.job.JobToken;
import com.velreren.video.utils.LogUtils;

public final class CheckVipAccountJob extends AlbumJob
{
  private final String cookie;
  
  final class CheckVipCallback extends CallbackHolder implements ApiCallback
  {
	private CheckVipAccountJob checkJob;
    @Override
    public void onSuccess(ApiResult apiResult) {
      ApiResultKeepaliveInterval result = (ApiResultKeepaliveInterval)apiResult;
      boolean isVip = result.getSendAliveFlag();
      boolean isCheckSign = result.checkSign();
      if (LogUtils.mIsDebug) {
        LogUtils.d(TAG, "onSuccess: isVip=" + isVip + ", isCheckSign=" + isCheckSign);
      }
      
      // VIP_VALID needs both the send-alive flag and a passing sign check; every other combination
      // gives VIP_INVALID, and NOT_VIP or UNKNOWN is never set here. For example, isVip true with
      // isCheckSign false gives VIP_INVALID.
      if (isVip)
      {
        if (isCheckSign) {
        	checkJob.getData().setInfo(VipState.VIP_VALID);
        }
        else {
        	checkJob.getData().setInfo(VipState.VIP_INVALID);
        }
      } else
      {
    	  checkJob.getData().setInfo(VipState.VIP_INVALID);
      }
      
      checkJob.notifyJobSuccess2(getCallback());
    }
    
    
    public CheckVipCallback(JobToken callback)
    {
      super(callback);
      checkJob=CheckVipAccountJob.this;
    }

    @Override
    public void onException(ApiException exception)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(TAG, "onException: code=" + exception.getCode() + ", msg=" + exception.getMessage(), exception);
      }
     
      String cookie = checkJob.cookie;
      String expMsg = exception.getMessage();
      
      // The state in InfoHolder is left as it was, since only the success path calls setInfo.
      checkJob.notifyJobFail2(getCallback(), new JobError(exception.getCode(), "api:checkVipAccount, cookie:" + (cookie != null ? "***" : null) + ", expMsg:" + expMsg, exception));
    }
  }
  
  public CheckVipAccountJob(InfoHolder data, JobDoneListener listener, String cookie)
  {
    super(data,listener);
    this.cookie = cookie;
    
    // The cookie itself is never logged; only whether it is null.
    if (LogUtils.mIsDebug) LogUtils.d(TAG, "<init>: cookie=" + (cookie != null ? "***" : null));
  }
  
  @Override
  public void doRun(JobToken callback)
  {
    CheckVipCallback listener = new CheckVipCallback(callback);
    FavoriteHistoryApi.CHECK_VIP_ACCOUNT.call(listener, cookie);
  }
  
  /**
   * Tag shared by the job and its callback for debug logging.
   */
  static final String TAG = "Player/Data/CheckVipAccountJob";
}
