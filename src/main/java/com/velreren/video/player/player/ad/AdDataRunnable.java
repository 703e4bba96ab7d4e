/*
 * Runs on its own thread to fetch ads for the current title: it builds the AdObserver from profile
 * values, then requests with the summed prepared duration divided by 1000 and the play count. The
 * title is checked again after the blocking request because a stop can clear it meanwhile, and
 * only then is the result posted to the handler as an AdDataCallback.
 */
package com.velreren.video.player.player.ad;

import com.velreren.video.utils.LogUtils;

final class AdDataRunnable
  implements Runnable
{
  final AndroidPlayerAdapter adapter;
  
  AdDataRunnable(AndroidPlayerAdapter paramAndroidPlayerAdapter)
  {
    this.adapter = paramAndroidPlayerAdapter;
  }
  
  @Override
  public final void run()
  {
    if (this.adapter.currentVideoHolder.video == null)
    {
      LogUtils.w(this.adapter.logTag, "mAdDataFetcher.run() mCurrent.video=null!");
    }
    else
    {
      this.adapter.adDataFetcher = new AdObserver(this.adapter.adFetcher, this.adapter.currentVideoHolder.video, this.adapter.profile.getAppVersion(), this.adapter.profile.getMd5FormatMacAddr());
      AdInfo localAdInfo = this.adapter.adDataFetcher.requestAd(this.adapter.playDurationSum / 1000, this.adapter.playCount);
      if (this.adapter.currentVideoHolder.video != null) {
        this.adapter.handler.post(new AdDataCallback(this, localAdInfo));
      }
    }
  }
}
