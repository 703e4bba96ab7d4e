/*
 * Runs on the manager's executor to store a new album id and rebuild the shared device fragment
 * that includes it.
 */
package com.velreren.video.pingback;

final class PingbackTask
  implements Runnable
{
  private String payload;

  PingbackTask(String paramString)
  {
    this.payload = paramString;
  }

  @Override
  public final void run()
  {
    StatsConfig.albumId = this.payload;

    PingbackBase.initDeviceInfo();
  }
}
