/*
 * Base for jobs working on a PlaybackInfo; its own doRun reports success at once, and subclasses
 * replace it with an API call.
 */
package com.velreren.video.player.data.job;

import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.job.Job;
import com.velreren.video.player.job.JobDoneListener;
import com.velreren.video.player.job.JobToken;

public class PlayerJob extends Job<PlaybackInfo>
{
  public PlayerJob(PlaybackInfo data, JobDoneListener listener)
  {
	  super(data,listener);
  }
  
  @Override
  public void doRun(JobToken callback)
  {
    notifyJobSuccess2(callback);
  }
}
