/*
 * Runs a blocking authorization for one PlaybackInfo: it builds a chain of jobs, starts the first
 * one and parks the calling thread on this object's monitor until a listener reports a result or
 * 60 seconds pass. Jobs inside the chain report to middleListener, which records only cancellation
 * or failure. The final job reports to endListener, which also records success. Both listeners
 * write authResult and then call safeNotify2 to wake auth2. The returned value is a JobError in
 * every case, and its code separates success ("auth_success") from cancellation, failure and
 * timeout.
 */
package com.velreren.video.player.data.task;

import android.content.Context;

import com.velreren.video.api.ApiError;
import com.velreren.video.player.SdkInfo;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.job.AuthVipJob;
import com.velreren.video.player.data.job.FetchM3u8Job;
import com.velreren.video.player.data.job.FetchPurchaseTypeJob;
import com.velreren.video.player.data.job.JobPlaceholder;
import com.velreren.video.player.data.job.PlayCheckJob;
import com.velreren.video.player.data.job.PlayerJob;
import com.velreren.video.player.job.Job;
import com.velreren.video.player.job.JobDoneListener;
import com.velreren.video.player.job.JobError;
import com.velreren.video.player.job.JobToken;
import com.velreren.video.player.player.MovieManager;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

public final class AuthTask
{
  private final Context context;

  /**
   * Written by the listeners and read by auth2 after the wait; auth2 resets it to null at the
   * start of each call so a result from an earlier call is never returned.
   */
  private JobError authResult;
  private final JobToken jobListener;
  private final JobPlaceholder jobQueue;

  /**
   * Runs once, when the class is first loaded and before any instance exists.
   */
  static
  {
    SdkInfo.init();
  }

  /**
   * Given to every job of a chain except the last; FetchPurchaseTypeJob gets no listener at all.
   * State 4 counts as cancellation, and state 3 as failure that keeps the job's own error when it
   * has one.
   */
  private JobDoneListener middleListener = new JobDoneListener<PlaybackInfo>()
  {
    public final void onJobDone(Job<PlaybackInfo> job)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("PlayerSdk/AuthTask", "mMiddleListener.onJobDone(" + job + ")");
      }
      if (job.getState() == 4){
        authResult = new JobError("auth_cancelled");
      }
      else {
        // A job that finished in any other state, such as success, returns here without notifying,
        // so auth2 keeps waiting for a later job.
        if (job.getState() != 3) return;

        if (job.getError() != null)
    	  authResult = job.getError();
        else
    	  authResult = new JobError("auth_unknown_error");
      }

      safeNotify2();
    }
  };

  /**
   * Given only to the final job of either chain. State 2 becomes a JobError coded "auth_success".
   * It notifies for every state; if the state is not 2, 3 or 4, authResult stays null and auth2
   * reports a timeout once woken.
   */
  private JobDoneListener endListener = new JobDoneListener<PlaybackInfo>()
  {
    public final void onJobDone(Job<PlaybackInfo> job)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("PlayerSdk/AuthTask", "mEndListener.onJobDone(" + job + ")");
      }
      if (job.getState() == 2)
    	  authResult = new JobError("auth_success");
      else if (job.getState() == 4)
    	  authResult = new JobError("auth_cancelled");
      else if (job.getState() == 3)
      {
        if (job.getError() != null)
        	authResult = job.getError();
        else
        	authResult = new JobError("auth_unknown_error");
      }
      safeNotify2();
    }
  };

  public AuthTask(Context context)
  {
    this.context = context;
    this.jobListener = new JobToken();
    this.jobQueue = new JobPlaceholder();
  }

  /**
   * Synchronized, so the calling thread holds this monitor through the null check and wait();
   * wait() releases it, which lets the listeners' safeNotify2 get in.
   */
  public final synchronized JobError auth2(PlaybackInfo playbackInfo) {
	    if (LogUtils.mIsDebug) {
	      LogUtils.d("PlayerSdk/AuthTask", ">> auth(" + playbackInfo + ")");
	    }

	    if (playbackInfo == null)
	    {
	      if (LogUtils.mIsDebug) {
	        LogUtils.e("PlayerSdk/AuthTask", "auth: video is null!");
	      }
	      return new JobError("auth_unknown_error");
	    }

	    PlayerJob localPlayerJob = null;
	    // Channel type 1001 puts a plain PlayerJob in place of PlayCheckJob in both chains.
	    boolean isLocalChannel = playbackInfo.getChannelType() == 1001 ? true : false;

	    authResult = null;

	    // Account id, cookie and uid are read once here and passed to the jobs that need them.
	    String threadTime1 = PlayerSdkUtils.getAccountId();
	    String cookie1 = PlayerSdkUtils.getAccountManager().getCookie();
	    String uid1 = PlayerSdkUtils.getAccountManager().getUid();
	    
	    // Local play chain: FetchPurchaseTypeJob, then AuthVipJob, then PlayCheckJob or PlayerJob,
	    // then FetchM3u8Job or PlayerJob. For example, with channel type 1001 and player type 3,
	    // the last two links are both plain PlayerJob objects.
	    if (playbackInfo.isLocalPlay())
	    {
	    	FetchPurchaseTypeJob localFetchPurchaseTypeJob = new FetchPurchaseTypeJob(playbackInfo, cookie1);
	    	localPlayerJob = localFetchPurchaseTypeJob;
	    	AuthVipJob localAuthVipJob = new AuthVipJob(playbackInfo,this.middleListener,threadTime1,cookie1);
	    	localAuthVipJob.disableNextOnFail();
	    	PlayerJob localPlayCheckJob;
	    	if (isLocalChannel == false)
	    		localPlayCheckJob = new PlayCheckJob(playbackInfo, this.middleListener);
	    	else
	    		localPlayCheckJob = new PlayerJob(playbackInfo, this.middleListener);
	    		
	    	localPlayCheckJob.disableNextOnFail();
	    		  	    		
	    	PlayerJob localM3u8Job;
	    	int currentPlayerType = MovieManager.getInstance().getCurrentPlayerType();
	    	// Player type 3 ends the chain with a plain PlayerJob instead of FetchM3u8Job; the end
	    	// job carries endListener either way.
	    	if (currentPlayerType == 3)
	    	{
	    		localM3u8Job = new PlayerJob(playbackInfo, this.endListener);
	    	}else{
	    		 localM3u8Job = new FetchM3u8Job(playbackInfo, this.endListener,uid1,cookie1);
	    	}
	    	localFetchPurchaseTypeJob.addNextJobs(new PlayerJob[] { localAuthVipJob });
	    	localAuthVipJob.addNextJobs(new PlayerJob[] {localPlayCheckJob });
	    	localPlayCheckJob.addNextJobs(new PlayerJob[] { localM3u8Job });
	    	
	    }else{
	    	// Other play uses a two-job chain picked by the same channel and player-type tests.
	    	if (false == isLocalChannel)
	    	{
	    		localPlayerJob = new PlayCheckJob(playbackInfo, this.middleListener);
	    	}
	    	else
	    	{
	    		localPlayerJob = new PlayerJob(playbackInfo, this.middleListener);
	    	}

	    	localPlayerJob.disableNextOnFail();
	    	PlayerJob nextJob;
	    	int currentPlayerType = MovieManager.getInstance().getCurrentPlayerType();
	    	if(currentPlayerType == 3)
    		{
    			nextJob = new PlayerJob(playbackInfo, this.endListener);
    		}
	    	else
	    	{
	    		nextJob = new FetchM3u8Job(playbackInfo, this.endListener,uid1,cookie1);

	    	}
	    	localPlayerJob.addNextJobs(new PlayerJob[] { nextJob });
	    }
	    	  		

	    JobPlaceholder localJobPlaceHolder = this.jobQueue;
	    // If the listeners run on this same thread during execute, authResult is already set and
	    // the wait below is skipped.
	    localPlayerJob.execute(this.jobListener);		
	   	    
	    // the listeners store the result and wake this thread up
	    if (authResult == null)
	      safeWait2();
	    
	    // A null result here means no listener stored one within 60 seconds, or the wait was cut
	    // short. Both cases are reported as "auth_timedout" with an ApiError built from "-50".
	    if (authResult == null)
	    {
	    	authResult = new JobError("auth_timedout","auth timeout",new ApiError(null, null, "-50", null));
	    	if (LogUtils.mIsDebug)
	    		LogUtils.w("PlayerSdk/AuthTask", "auth: api timed out, error=" + authResult);
	    }

	    if (LogUtils.mIsDebug) {
	      LogUtils.d("PlayerSdk/AuthTask", "<< auth(" + playbackInfo + ") return " + authResult);
	    }
	    return authResult;
	  }

  /**
   * Waits at most 60000 ms on this monitor. An interrupt is printed and swallowed, so it ends the
   * wait early and leaves the thread's interrupt status cleared.
   */
  private synchronized void safeWait2()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/AuthTask", "safeWait(60000) begin.");
    }
    try
    {
      wait(60000L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }

    if (LogUtils.mIsDebug)
      LogUtils.d("PlayerSdk/AuthTask", "safeWait(60000) end.");
  }

  /**
   * Being synchronized, it blocks until auth2 is inside wait() or has returned, so the wake-up
   * cannot arrive between auth2's null check and its wait().
   */
  private synchronized void safeNotify2()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/AuthTask", "safeNotify() begin.");
    }

    try
    {
      notifyAll();
    }
    catch (IllegalMonitorStateException e)
    {
      LogUtils.w("PlayerSdk/AuthTask", "", e);
    }

    if (LogUtils.mIsDebug)
      LogUtils.d("PlayerSdk/AuthTask", "safeNotify() end.");
  }
}
