/*
 * Wraps one native download task held as a long handle and forwards start, stop, pause, resume,
 * callback registration and progress queries to native code. DownloadCreator makes these wrappers
 * and, on destroy, zeroes the handle through ReSetNativeDownloadTask, after which every call
 * passes 0.
 */
package com.iqiyi.player.nativemediaplayer.loader.impl;

import com.iqiyi.player.nativemediaplayer.loader.IDownloadTask;
import com.iqiyi.player.nativemediaplayer.loader.IDownloadTaskCallback;

public class DownloadTask implements IDownloadTask {

	public DownloadTask(long native_task)
	{
		native_download_task = native_task;
	}
	
	@Override
	public boolean Start()
	{
		return native_Start(native_download_task);
	}
	
	@Override
	public boolean Stop()
	{
		return native_Stop(native_download_task);
	}
	
	@Override
	public boolean Pause()
	{
		return native_Pause(native_download_task);
	}
	
	@Override
	public boolean Resume()
	{
		return native_Resume(native_download_task);
	}
	
	@Override
	public boolean RegisterTaskCallback(IDownloadTaskCallback callback)
	{
		// The wrapper passes itself along with the callback, so native code receives both the
		// callback and this task object.
		return native_RegisterTaskCallback(native_download_task, callback, this);
	}
	
	@Override
	public long GetMeanSpeed()
	{
		return native_GetMeanSpeed(native_download_task);
	}
	
	@Override
	public long GetSpeed()
	{
		return native_GetSpeed(native_download_task);
	}
	
	@Override
	public long GetFileSize()
	{
		return native_GetFileSize(native_download_task);
	}
	
	@Override
	public long GetDownloadSize()
	{
		return native_GetDownloadSize(native_download_task);
	}
	
	@Override
	public long GetDownLoadTime()
	{
		return native_GetDownLoadTime(native_download_task);
	}
	
	public long GetNativeDownloadTask()
	{
		return native_download_task;
	}
	
	/**
	 * DownloadCreator.DestroryTask calls this after the native task is destroyed.
	 */
	public void ReSetNativeDownloadTask()
	{
		native_download_task = 0;
	}
	
    private native boolean native_Start(long native_task);
    private native boolean native_Stop(long native_task);
    private native boolean native_Pause(long native_task);
    private native boolean native_Resume(long native_task);
    private native boolean native_RegisterTaskCallback(long native_task, 
    		final IDownloadTaskCallback callback, final DownloadTask task);
    private native long native_GetSpeed(long native_task);
    private native long native_GetMeanSpeed(long native_task);
    private native long native_GetFileSize(long native_task);
    private native long native_GetDownloadSize(long native_task);
    private native long native_GetDownLoadTime(long native_task);
    /**
     * Handle to the native task; 0 after a reset.
     */
    private long native_download_task = 0;
}
