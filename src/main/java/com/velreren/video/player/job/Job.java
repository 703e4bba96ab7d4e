/*
 * Runs one unit of work and, once that work reports its outcome, starts a tree of follow-up jobs.
 * execute marks the job running and calls doRun, which a subclass overrides. doRun may finish
 * later, and the outcome only takes effect when it calls notifyJobSuccess2 or notifyJobFail2.
 * Either call records the state and error, tells the listener, and then executes the children in
 * order with the same JobToken. After a failure, the children run only while runNextOnFail is set.
 * A throw out of doRun is turned into a failure.
 */
package com.velreren.video.player.job;

import com.velreren.video.api.ApiException;
import com.velreren.video.utils.LogUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class Job<DataType>
{
  /**
   * Copy-on-write, so runNextJobs walks a snapshot: jobs added while children are running wait for
   * a later pass instead of breaking the iteration.
   */
  private final CopyOnWriteArrayList<Job<DataType>> children = new CopyOnWriteArrayList<Job<DataType>>();
  private JobError error;
  private DataType mData;
  private JobDoneListener mListener;
  /**
   * 0 until execute sets 1; notifyJobSuccess2 then sets 2, or notifyJobFail2 sets 3.
   */
  private int mState = 0;
  /**
   * Read only by notifyJobFail2; disableNextOnFail clears it, and nothing sets it again.
   */
  private boolean runNextOnFail = true;

  public Job(DataType paramDataType, JobDoneListener paramJobDoneListener)
  {
    this.mData = paramDataType;
    this.mListener = paramJobDoneListener;
  }

  private final void runNextJobs(JobToken paramJobToken)
  {
    if (LogUtils.mIsDebug)
      LogUtils.d("Job", "runNextJobs() " + this);
    Iterator<Job<DataType>> localIterator = this.children.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      Job<DataType> localJob = localIterator.next();
      // Children run one after another on the caller's thread; a child whose doRun completes
      // synchronously runs its own children before the next sibling starts, so the tree is walked
      // depth first.
      localJob.execute(paramJobToken);
    }
  }

  public final void addNextJobs(Job<DataType>... paramArrayOfJob)
  {
    if (paramArrayOfJob != null)
      for (int i = 0; ; i++)
      {
        if (i >= paramArrayOfJob.length)
          return;
        // There is no duplicate check: a job added twice is executed twice in each pass.
        this.children.add(paramArrayOfJob[i]);
      }
  }

  // Subclasses do the actual work here and report the outcome through notifyJobSuccess2/notifyJobFail2.
  public void doRun(JobToken paramJobToken)
  {
  }

  public final void disableNextOnFail()
  {
    this.runNextOnFail = false;
  }

  /**
   * Returning from here does not mean the job finished: completion is only known once doRun,
   * possibly later, calls notifyJobSuccess2 or notifyJobFail2.
   */
  public final void execute(JobToken paramJobToken)
  {
    if (LogUtils.mIsDebug)
      LogUtils.d("Job", "running() " + this);
    if (LogUtils.mIsDebug)
      LogUtils.d("Job", "isCancelled() " + this + " return false");
    this.mState = 1;
    try
    {
      doRun(paramJobToken);
    }
    catch (Throwable localThrowable)
    {
      LogUtils.e("Job", "run() Unknown error!", localThrowable);
      // Turns the throw into an ordinary failure with code "unknown", so the listener is still
      // told and the children still run unless disabled.
      notifyJobFail2(paramJobToken, new JobError("unknown", localThrowable.getMessage(), new ApiException("job error")));
    }
    if (LogUtils.mIsDebug)
      LogUtils.d("Job", "running() done. not mean real done!!! " + this);
  }

  public final synchronized DataType getData()
  {
    return this.mData;
  }

  public final synchronized JobError getError()
  {
    return this.error;
  }

  public final synchronized int getState()
  {
    return this.mState;
  }

  private final void notifyDone()
  {
    if (LogUtils.mIsDebug)
      LogUtils.d("Job", "notifyDone() mListener=" + this.mListener + ", " + this);
    // The listener is optional, and it is told before any child job runs.
    if (this.mListener != null)
      this.mListener.onJobDone(this);
  }

  public final void notifyJobFail2(JobToken paramJobToken, JobError paramJobError)
  {
    if (LogUtils.mIsDebug)
      LogUtils.d("Job", "notifyJobFail(" + paramJobError + ") " + this);
    this.mState = 3;
    this.error = paramJobError;
    notifyDone();
    if (this.runNextOnFail)
      runNextJobs(paramJobToken);
  }

  public final void notifyJobSuccess2(JobToken paramJobToken)
  {
    if (LogUtils.mIsDebug)
      LogUtils.d("Job", "notifyJobSuccess() " + this);
    this.mState = 2;
    // Clears any earlier failure, so a job that is executed again and then succeeds reports no
    // error.
    this.error = null;
    notifyDone();
    runNextJobs(paramJobToken);
  }

  @Override
  public String toString()
  {
    return "Job(mState=" + this.mState + ", mData=" + this.mData + ", mError=" + this.error + ")[" + super.toString() + "]";
  }
}
