/*
 * Posted by AdapterPreprocessListener so that the full stop, which clears the holders and flags,
 * runs on the adapter's looper thread.
 */
package com.velreren.video.player.player.ad;

final class StopPlaybackRunnable
  implements Runnable
{
  private AdapterPreprocessListener listener;
  
  StopPlaybackRunnable(AdapterPreprocessListener paramAdapterPreprocessListener)
  {
    this.listener = paramAdapterPreprocessListener;
  }
  
  @Override
  public final void run()
  {
    this.listener.adapter.stopPlayback(true);
  }
}
