/*
 * Callback that Job.notifyDone invokes with the finished job, before any of its children run.
 */
package com.velreren.video.player.job;

public abstract interface JobDoneListener<DataType>
{
  public abstract void onJobDone(Job<DataType> paramJob);
}
