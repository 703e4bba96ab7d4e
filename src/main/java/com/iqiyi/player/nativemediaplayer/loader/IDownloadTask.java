package com.iqiyi.player.nativemediaplayer.loader;

/**
 * One offline download task; sizes in bytes, speeds in bytes per second.
 */
public interface IDownloadTask {
	/**
	 * Each control call returns a boolean; callers should check it rather than assume the state
	 * changed.
	 */
	boolean Start();

	boolean Stop();

	boolean Pause();

	boolean Resume();

	boolean RegisterTaskCallback(IDownloadTaskCallback callback);

	long GetMeanSpeed();

	long GetSpeed();

	long GetFileSize();

	long GetDownloadSize();

	long GetDownLoadTime();
}
