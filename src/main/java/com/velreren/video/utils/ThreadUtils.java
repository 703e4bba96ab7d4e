/*
 * Runs runnables off the calling thread by wrapping each one in an AsyncTask and submitting it to
 * one shared thread pool that grows as needed, and tells whether the caller is on the main thread.
 */
package com.velreren.video.utils;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadUtils
{
    /**
     * A cached pool made in the static block: it creates threads on demand with no upper bound and
     * reuses idle ones.
     */
    private static ExecutorService executor;

    public static ExecutorService getExecutor()
    {
        return executor;
    }

    public static void execute(Runnable runnable)
    {
        // A null runnable is ignored and no task is created.
        if (runnable != null)
        {
            (new BackgroundTask(runnable)).executeOnExecutor(executor, new Void[0]);
        }
    }

    public static boolean isMainThread()
    {
        // The main looper's thread is the UI thread, so comparing thread IDs gives true only when
        // called from it.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    static 
    {
        executor = Executors.newCachedThreadPool(new ThreadFactory()
        {

            private final AtomicInteger counter = new AtomicInteger(1);

            public final Thread newThread(Runnable runnable)
            {
                // Threads are numbered from 1, so the first is named "[Async QY Pool]#1" and the
                // next "#2".
                return new Thread(runnable, (new StringBuilder("[Async QY Pool]#")).append(counter.getAndIncrement()).toString());
            }

        });
    }

    static final class BackgroundTask extends AsyncTask
    {

        private Runnable task;

        @Override
        protected final Object doInBackground(Object[] params)
        {
            if (task != null)
            {
                // run the task at background priority
                android.os.Process.setThreadPriority(10);
                task.run();
            }
            // The result is always null because the task runs only for its side effects.
            return null;
        }

        public BackgroundTask(Runnable runnable)
        {
            super();
            task = runnable;
        }
    }

}
