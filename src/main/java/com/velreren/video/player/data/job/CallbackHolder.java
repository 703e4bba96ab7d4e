/*
 * Keeps the JobToken of one run so an API callback can report completion against it.
 */
package com.velreren.video.player.data.job;

import com.velreren.video.player.job.JobToken;

public class CallbackHolder
{
  private final JobToken callback;
  
  public CallbackHolder(JobToken callback) {this.callback=callback;}
  
  public final JobToken getCallback()
  {
    return callback;
  }
}
