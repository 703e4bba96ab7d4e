/*
 * Receives PreprocessTask results for one adapter. An exception becomes a VipAccountError carrying
 * the job's code, unless the target state is already 0, 1 or 9. The target is set to 0 first so
 * other callbacks stand down, pending handler work is dropped, and the full stop is posted to run
 * on the handler's looper. A VIP check result is stored in the static state that all adapters
 * share.
 */
package com.velreren.video.player.player.ad;

import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.VipState;
import com.velreren.video.player.data.task.PreprocessTask;
import com.velreren.video.player.error.VipAccountError;
import com.velreren.video.player.job.JobError;
import com.velreren.video.utils.LogUtils;

final class AdapterPreprocessListener
  implements PreprocessTask.PreprocessListener
{
  final AndroidPlayerAdapter adapter;
  
  AdapterPreprocessListener(AndroidPlayerAdapter paramAndroidPlayerAdapter)
  {
    this.adapter = paramAndroidPlayerAdapter;
  }
  
  @Override
  public final void onException(int paramInt, PlaybackInfo paramPlaybackInfo, JobError paramJobError)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.adapter.logTag, "OnPreprocessDataListener.onException((" + paramInt + ", " + paramPlaybackInfo + ", " + paramJobError + ")" + this.adapter.describeState());
    }
    int i = this.adapter.targetState.get();
    if ((i != 0) && (i != 9) && (i != 1))
    {
      this.adapter.targetState.set(0);
      this.adapter.notifyStateError2(this.adapter.currentVideoHolder.video, new VipAccountError(paramJobError.getCode()));
      this.adapter.handler.removeCallbacksAndMessages(null);
      this.adapter.handler.post(new StopPlaybackRunnable(this));
    }
  }
  
  @Override
  public final void onCheckVipReady(VipState paramVipState)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.adapter.logTag, "OnPreprocessDataListener.onCheckVipReady(" + paramVipState + ")" + this.adapter.describeState());
    }
    AndroidPlayerAdapter.setVipState(paramVipState);
  }
}
