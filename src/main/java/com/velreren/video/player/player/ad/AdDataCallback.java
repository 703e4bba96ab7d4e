/*
 * Runs on the adapter's handler thread with the result of an ad request and decides what plays
 * first. If the title was cleared in the meantime, it only logs. With at least one ad, it builds
 * an AdPlayer on the current surface and display size and prepares it; starting the ad is left to
 * the ad listener. With no ads, it starts the feature, passing null when a cached url exists and
 * the title otherwise.
 */
package com.velreren.video.player.player.ad;

import android.text.TextUtils;

import com.velreren.video.utils.LogUtils;

final class AdDataCallback
  implements Runnable
{
  private AdInfo adInfo;
  private AdDataRunnable task;
  
  AdDataCallback(AdDataRunnable paramAdDataRunnable, AdInfo paramAdInfo)
  {
    this.task = paramAdDataRunnable;
    this.adInfo = paramAdInfo;
  }
  
  @Override
  public final void run()
  {
    AndroidPlayerAdapter localAndroidPlayerAdapter = this.task.adapter;
    if (localAndroidPlayerAdapter.currentVideoHolder.video == null)
    {
      LogUtils.w(localAndroidPlayerAdapter.logTag, "onAdDataFetched.run() mCurrent.video=null!");
    }
    else if ((this.adInfo != null) && (this.adInfo.size() > 0))
    {
      localAndroidPlayerAdapter.adPlayer = new AdPlayer(this.adInfo, localAndroidPlayerAdapter.adDataFetcher, localAndroidPlayerAdapter.adListener);
      localAndroidPlayerAdapter.adPlayer.setDisplay(localAndroidPlayerAdapter.surfaceHolder);
      localAndroidPlayerAdapter.adPlayer.setDisplaySize(localAndroidPlayerAdapter.displayWidth, localAndroidPlayerAdapter.displayHeight);
      localAndroidPlayerAdapter.adPlayer.prepareAsync();
    }
    else if (!TextUtils.isEmpty(localAndroidPlayerAdapter.getCachedVideoUrl()))
    {
      localAndroidPlayerAdapter.startVideoPlayer((String)null);
    }
    else
    {
      localAndroidPlayerAdapter.startVideoPlayer(localAndroidPlayerAdapter.currentVideoHolder.video.getTitle());
    }
  }
}
