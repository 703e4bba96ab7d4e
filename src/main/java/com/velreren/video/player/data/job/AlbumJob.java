/*
 * Base for jobs whose data is an InfoHolder; it only fixes Job's type parameter.
 */
package com.velreren.video.player.data.job;

import com.velreren.video.player.data.InfoHolder;
import com.velreren.video.player.job.Job;
import com.velreren.video.player.job.JobDoneListener;

public abstract class AlbumJob extends Job<InfoHolder>
{
	public AlbumJob(InfoHolder data, JobDoneListener listener)
	{
		super(data, listener);
	}
}
