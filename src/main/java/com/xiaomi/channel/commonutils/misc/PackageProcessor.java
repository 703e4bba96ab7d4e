/*
 * Runs queued work items one at a time on a single background worker thread and reports each
 * item's start and end to a handler on the main looper. enqueue starts the worker lazily. With a
 * positive timeout, the worker exits after one idle interval and the next enqueue starts a new
 * worker. With no timeout, it keeps polling once a second and never exits. enqueue and the
 * worker's shutdown check share this object's lock, so no item is left in the queue of a worker
 * that has ended.
 */
package com.xiaomi.channel.commonutils.misc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.channel.commonutils.logger.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PackageProcessor
{
	/**
	 * Written by the worker on each poll, so it becomes null after an idle poll.
	 */
	private volatile PackageItem currentItem;

	private Handler handler = null;
	private ProcessorThread processor;
	private volatile boolean stopped = false;
	private final boolean daemon;
	private int timeoutSeconds = 0;

	public PackageProcessor()
	{
		this(false);
	}

	public PackageProcessor(boolean daemon)
	{
		this(daemon, 0);
	}

	public PackageProcessor(boolean daemon, int timeoutSeconds)
	{
		this.handler = new PackageHandler(this, Looper.getMainLooper());
		this.daemon = daemon;
		this.timeoutSeconds = timeoutSeconds;
	}

	private synchronized void stop()
	{
		// Clearing the reference makes the next enqueue create and start a fresh worker.
		this.processor = null;
		this.stopped = true;
	}

	public synchronized void enqueue(PackageItem item)
	{
		if (this.processor == null)
		{
			this.processor = new ProcessorThread();
			this.processor.setDaemon(this.daemon);
			this.stopped = false;
			this.processor.start();
		}
		this.processor.enqueue(item);
	}

	public void enqueueDelayed(PackageItem item, long delayMillis)
	{
		// The delay runs on the main looper's handler, not on the worker thread.
		this.handler.postDelayed(new DelayedEnqueueRunnable(this, item), delayMillis);
	}

	public abstract static class PackageItem
	{
		public abstract void process();

		public void onStart()
		{
		}

		
		public void onEnd()
		{
		}
	}

	private class ProcessorThread extends Thread
	{
		private final LinkedBlockingQueue<PackageProcessor.PackageItem> queue = new LinkedBlockingQueue<>();

		public ProcessorThread()
		{
			super("PackageProcessor");
		}

		
		public void enqueue(PackageProcessor.PackageItem piItem)
		{
			this.queue.add(piItem);
		}

		@Override
		public void run()
		{
			int i = 1;
			// Poll wait in seconds is the timeout if it is positive, otherwise 1; for example, a
			// timeoutSeconds of 0 polls every second.
			if (PackageProcessor.this.timeoutSeconds > 0)
				i = PackageProcessor.this.timeoutSeconds;
			while (true)
			{
				if (PackageProcessor.this.stopped)
					break;
				try {
				PackageProcessor.this.currentItem = this.queue.poll(i, TimeUnit.SECONDS);
				if (PackageProcessor.this.currentItem != null)
			    {
					// the handler is told on the main thread before (0) and after (1) processing
					Message startMessage = PackageProcessor.this.handler.obtainMessage(0, PackageProcessor.this.currentItem);
					PackageProcessor.this.handler.sendMessage(startMessage);
					// A runtime exception thrown here is logged and the worker goes on with later
					// items.
					PackageProcessor.this.currentItem.process();
					Message endMessage = PackageProcessor.this.handler.obtainMessage(1, PackageProcessor.this.currentItem);
					// If process throws, this end message is never sent.
					PackageProcessor.this.handler.sendMessage(endMessage);
				}
				else {
                       if (PackageProcessor.this.timeoutSeconds <= 0)
						continue;
                       // With a positive timeout, an idle interval ends the worker unless an item
                       // arrived before the lock was taken.
                       synchronized (PackageProcessor.this)
                       {
                           if (!this.queue.isEmpty())
                               continue;
                           // This runs while holding the same lock that enqueue takes, so any
                           // enqueue after it sees no processor and starts a new thread.
                           PackageProcessor.this.stop();
                       }
                       break;
				}
				}catch (InterruptedException interruptedException){
					Logger.logException(interruptedException);
				}catch (RuntimeException runtimeException){
					Logger.logException(runtimeException);
				}
			}
		}
		
	}
}
