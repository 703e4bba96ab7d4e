package com.velreren.video.player.job;

public abstract interface JobDoneListener
{
  /**
   * Called before the job's children execute.
   */
  public abstract void onJobDone(Job paramJob);
}
