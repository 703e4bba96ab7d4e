/*
 * Runs API jobs one at a time on a single background thread owned by a lazily created process-wide
 * instance. Callers either post a job and move on, or post it and block until its onRun has
 * produced a result array. A job stores its result, then wakes waiting threads under its own lock,
 * which awaitResult waits on.
 */
package com.velreren.video.player.data;

import android.os.Handler;
import android.os.HandlerThread;

import com.velreren.tvapi.tv2.ApiCall;
import com.velreren.video.utils.LogUtils;

public final class ApiProvider {

	private static final String TAG = "PlayerSdk/ApiProvider";

	/**
	 * Created on the first getInstance call, which also starts the worker thread; the synchronized
	 * getter keeps two callers from creating two threads.
	 */
	private static volatile ApiProvider instance;

	public static synchronized ApiProvider getInstance() {
		if (instance == null) {
			instance = new ApiProvider();
		}
		return instance;
	}

    private HandlerThread workerThread;
    private Handler handler;

	private ApiProvider() {
        workerThread = new HandlerThread("api-thread");
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
	}

	public abstract static class ApiJob implements Runnable {
        private final String tag;
        private Object[] args;
        private Object[] result;
        private ApiCall listener;

        public ApiJob(Object... args) {
            this.tag = "ApiProvider/SdkApiJob@" + Integer.toHexString(hashCode());
            this.args = args;
            this.result = null;
            this.listener = null;
        }

        public abstract Object[] onRun(Object... args);

        @Override
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "run: => onRun");
            }
            // The result is written before notifyAll runs under the job's lock, so a waiter that
            // wakes sees it set and stops looping.
            result = onRun(args);
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "run: <= onRun");
            }
            synchronized (this) {
                notifyAll();
            }
        }

        public final synchronized Object[] awaitResult() {
            // Loops so that spurious wakeups and interrupts resume waiting; an interrupt is only
            // logged, never passed on to the caller.
            while (result == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.w(tag, "submit: wait interrupted");
                    }
                }
            }
            return result;
        }
    }

	/**
	 * Blocks the caller until the job finishes and returns null for a null job. Must not be called
	 * on the api-thread itself, since the posted job would queue behind the waiting call and never
	 * run.
	 */
	public final Object[] submitAndGet(ApiJob job) {
	    if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "submitAndGet: job=" + job);
        }
		Object[] retArgs = null;
		if (job != null) {
            handler.post(job);
            retArgs = job.awaitResult();
        }
		return retArgs;
	}

    /**
     * The result stays in the job and can be read later through awaitResult.
     */
    public final void submit(ApiJob job) {
	    if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "submit: job=" + job);
        }
        if (job != null) {
            handler.post(job);
        }
    }
}
