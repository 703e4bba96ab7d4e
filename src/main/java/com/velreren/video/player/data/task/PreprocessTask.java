/*
 * Checks the logged-in user's VIP state off the main thread and delivers the outcome to a
 * PreprocessListener on the main thread. start() launches a thread that runs CheckVipRunnable,
 * which either starts CheckVipAccountJob or reports VipState.NOT_VIP right away. The job's outcome
 * reaches checkVipListener, whose notify methods post messages to EventHandler. EventHandler,
 * bound to the main Looper, then calls onCheckVipReady for what 1 or onException for what 2. When
 * the network is down or no one is logged in, nothing is ever reported.
 */
package com.velreren.video.player.data.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velreren.tvapi.types.VipLevel;
import com.velreren.video.player.data.InfoHolder;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.VipState;
import com.velreren.video.player.data.job.CheckVipAccountJob;
import com.velreren.video.player.data.job.JobStub;
import com.velreren.video.player.job.Job;
import com.velreren.video.player.job.JobDoneListener;
import com.velreren.video.player.job.JobError;
import com.velreren.video.player.job.JobToken;
import com.velreren.video.player.util.PlayerUtils;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

public final class PreprocessTask
{
  /**
   * Bound to the main Looper in the constructor, so callbacks run on the main thread whichever
   * thread posts the message.
   */
  private Handler handler;
  private final Context context;
  private PreprocessListener callback;
  private PlaybackInfo video;
  private final JobToken jobListener;
  private final JobStub jobQueue;
  /**
   * State 2 passes the VipState from the job's InfoHolder to notifyCheckVipReady2 and state 3
   * reports the job's error for the stored video; other states produce no callback.
   */
  private JobDoneListener checkVipListener = new JobDoneListener<InfoHolder>()
  {
    public final void onJobDone(Job<InfoHolder> job)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("Player/Data/PreprocessTask", "mCheckVipListener.onJobDone(" + job + ")");
      }
      switch (job.getState())
      {
      default:
        break;
      case 2:
        notifyCheckVipReady2(((InfoHolder)job.getData()).getInfo());
        break;
      case 3:
        notifyException2(video, job.getError());
      }
    }
  };

  public PreprocessTask(Context context, PreprocessListener callback, PlaybackInfo video)
  {
	 handler =  new PreprocessTask.EventHandler(Looper.getMainLooper());

    this.context = context;
    this.jobListener = new JobToken();
    this.jobQueue = new JobStub();
    this.callback = callback;
    this.video = video;
  }

  /**
   * Safe to call from the worker or job thread because it only posts a what-1 message holding the
   * state.
   */
  protected final void notifyCheckVipReady2(VipState now)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("Player/Data/PreprocessTask", "notifyCheckVipReady(" + now + ")");
    }

    this.handler.obtainMessage(1, now).sendToTarget();
  }

  protected final void notifyException2(PlaybackInfo video, JobError error)
  {
    String str1 = null;
    String str2 = null;

    // The error may be null: code and message are then logged as null, and the null error still
    // reaches onException.
    if (error != null)
    {
      str1 = error.getCode();
      str2 = error.getMessage();
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d("Player/Data/PreprocessTask", "notifyException(" + video + ", " + str1 + ", " + str2 + ")");
    }
    
    // A Message has a single obj, so the video and error travel boxed in a PreprocessResult, and
    // arg1 carries the exception type, which is always 6 on this path.
    Message localMessage = this.handler.obtainMessage(2);
    localMessage.arg1 = 6;
    localMessage.obj = new PreprocessResult(video, error);
    localMessage.sendToTarget();
  }

  public final void start()
  {
    // Each call starts a separate thread, so calling start twice runs two checks and can deliver
    // two callbacks.
    new Thread(new CheckVipRunnable(), "checkvip and enforcestress").start();
  }

  public abstract interface PreprocessListener
  {
    public abstract void onCheckVipReady(VipState vipState);

    public abstract void onException(int exceptionType, PlaybackInfo playbackInfo, JobError jobError);
  }

  final class PreprocessResult
  {
    PlaybackInfo video;
    JobError error;

    public PreprocessResult(PlaybackInfo video, JobError error)
    {
      this.video = video;
      this.error = error;
    }
  }

  /**
   * Its InfoHolder is handed to CheckVipAccountJob; the task's listener and JobToken are reached
   * through the task field.
   */
  final class CheckVipRunnable
    implements Runnable
  {
    private PreprocessTask task = PreprocessTask.this;
    private InfoHolder holder = new InfoHolder();

    public CheckVipRunnable()
    {
    }

    public final void run()
    {
      // With no network, or with no login below, run returns without posting anything, so neither
      // callback fires.
      if (PlayerUtils.isNetworkAvailable())
      {
        boolean paramBoolean = PlayerSdkUtils.getAccountManager().isLoggedIn();
        if (LogUtils.mIsDebug) {
          LogUtils.d("Player/Data/PreprocessTask", "PreprocessRunnable.run(), isLogin=" + paramBoolean);
        }
        if (paramBoolean){
        	
          String mCookie = PlayerSdkUtils.getAccountManager().getCookie();
          VipLevel type = PlayerSdkUtils.getAccountManager().getUserType();
          boolean boolTmp = false;
          
          // A null level skips the switch and leaves boolTmp false, so it is reported as NOT_VIP.
          if (type != null){
            switch (type)
            {
              // These six levels, EXPIRE_MEMBER among them, go to the server check; any other
              // level counts as not VIP with no request.
              case VIP_MEMBER:
              case GOLD_VIP_MEMBER:
            	case EXPIRE_MEMBER:
            	case SILVER_VIP_MEMBER:
            	case PHONE_MONTH_VIP_MEMBER:
            	case PLATINUM_VIP_MEMBER:
                boolTmp = true;
                break;

              default:
                boolTmp = false;
            }
          }

          if (boolTmp){
        	  
        	// a VIP level is known locally, so ask the server for the current state
              CheckVipAccountJob localCheckVipAccountJob = new CheckVipAccountJob(this.holder, this.task.checkVipListener, mCookie);
              JobStub localJobStub = this.task.jobQueue;
              // The result comes back through checkVipListener on whatever thread the job reports
              // from.
              localCheckVipAccountJob.execute(this.task.jobListener);
          }else{
        	// no VIP level: report right away without a network request
        	task.notifyCheckVipReady2(VipState.NOT_VIP);
          }
        }
      }
    }
  }

  /**
   * When the callback is null, both message kinds are consumed and dropped.
   */
  final class EventHandler extends Handler
  {
    private PreprocessTask task;

    public EventHandler(Looper looper)
    {
    	super(looper);
      this.task = PreprocessTask.this;
    }

    public final void handleMessage(Message msg)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("Player/Data/PreprocessTask", "MyEventListener.handleMessage(" + msg + ")");
      }

      switch (msg.what)
      {
      default: break;
      case 1:
        if (this.task.callback != null)
        {
          VipState now = (VipState)msg.obj;
          this.task.callback.onCheckVipReady(now);
        }
        break;
      case 2:
        if (this.task.callback != null)
        {
          int arg1 = msg.arg1;
          PreprocessTask.PreprocessResult result = (PreprocessTask.PreprocessResult)msg.obj;
          this.task.callback.onException(arg1, result.video, result.error);
        }
        break;
      }
    }
  }
}
