/*
 * Wraps a native download creator held as a long handle and forwards every operation to it. The
 * constructor obtains the handle, or leaves it 0 when either environment is null. Each Create
 * method passes the handle and the stream's value to native code and wraps the returned task
 * handle in a DownloadTask. DestroryTask frees the native task and then zeroes the wrapper's
 * handle. The static Initialize and UnInitialize calls for offline download use no instance
 * handle.
 */
package com.iqiyi.player.nativemediaplayer.loader.impl;

import com.iqiyi.player.nativemediaplayer.BitStream;
import com.iqiyi.player.nativemediaplayer.Environment;
import com.iqiyi.player.nativemediaplayer.MovieInitParams;
import com.iqiyi.player.nativemediaplayer.P2PEnvironment;
import com.iqiyi.player.nativemediaplayer.PlayerInitParam;
import com.iqiyi.player.nativemediaplayer.loader.IDownloadCreator;
import com.iqiyi.player.nativemediaplayer.loader.IDownloadTask;

import java.util.ArrayList;

public class DownloadCreator implements IDownloadCreator {
	
	/**
	 * Each wrapper returned by a Create method is appended here. DestroryTask does not remove it.
	 */
	private ArrayList<IDownloadTask> tasks_;
	
	public DownloadCreator(Environment env, P2PEnvironment p2p_env, boolean isHls)
	{
		tasks_ = new ArrayList<IDownloadTask>();
		
		// With a missing environment the handle stays 0, and later calls still pass that 0 to
		// native code.
		if (p2p_env == null || env == null) {
			native_download_creator = 0;
			return;
		}
		
		native_download_creator = native_CreateDownloadCreator(env, p2p_env, isHls);
	}
	
	public static void InitializeOfflineDownload(PlayerInitParam init_param)
	{
		native_InitializeOfflineDownload(init_param);
	}
	
	public static void UnInitializeOfflineDownload()
	{
		native_UnInitializeOfflineDownload();
	}
	
	@Override
    public IDownloadTask CreateTask(String download_dir,
                                    String media_name,
                                    String download_tslist,
                                    String cmd5_file,
                                    String cmd5_rid,
                                    BitStream stream)
	{
		// A null string argument returns null without a native call. The stream must be non-null
		// because its value is read.
		if (download_dir == null || media_name == null ||
			download_tslist == null || cmd5_file == null || cmd5_rid == null) {
			return null;
		}

		// The stream's int value goes to the native parameter named screensize.
		long native_task = native_CreateTask(native_download_creator, download_dir, media_name,
                download_tslist, cmd5_file, cmd5_rid, stream.getValue());
		DownloadTask task = new DownloadTask(native_task);
		tasks_.add(task);
		
		return task;
	}
	
	@Override
    public IDownloadTask CreateVipTask(String key,
                                       String download_tslist,
                                       String media_name,
                                       String cmd5_file,
                                       String cmd5_rid,
                                       String play_config,
                                       String user_account,
                                       BitStream stream)
	{
		// play_config is not checked and may reach native code as null.
		if (key == null || download_tslist == null || media_name == null ||
			cmd5_file == null || cmd5_rid == null || user_account == null) {
			return null;
		}

		long native_task = native_CreateVipTask(native_download_creator, key, download_tslist,
                media_name, cmd5_file, cmd5_rid, play_config, user_account, stream.getValue());
		DownloadTask task = new DownloadTask(native_task);
		tasks_.add(task);
		
		return task;
	}
	
	@Override
    public IDownloadTask CreateOfflineADTask(MovieInitParams params, String key, BitStream stream)
	{
		// Only params is checked; key and stream are passed on as given.
		if (params == null) {
			return null;
		}
		
		long native_task = native_CreateOfflineADTask(native_download_creator,
                params, key, stream.getValue());
		DownloadTask task = new DownloadTask(native_task);
		tasks_.add(task);
		
		return task;
	}
	
	@Override
    public boolean DestroryTask(IDownloadTask task)
	{
		if (task == null) 
			return false;
		
		// The cast assumes the task came from this package's DownloadTask; any other IDownloadTask
		// implementation throws ClassCastException.
		DownloadTask d_task = (DownloadTask) task;
		boolean bret = native_DestroryTask(native_download_creator, d_task.GetNativeDownloadTask());
		// The handle is zeroed after the native destroy, so later calls on this wrapper pass 0
		// instead of a released handle.
		d_task.ReSetNativeDownloadTask();
		
		return bret;
	}

	@Override
    public void SetVipStatus(boolean isvip)
	{
		native_SetVipStatus(native_download_creator, isvip);
	}

	@Override
    public boolean DeleteQsvFile(String file_name)
	{
		return native_DeleteQsvFile(native_download_creator, file_name);
	}

	public long GetNativeDownloadCreator()
	{
		return native_download_creator;
	}
	
	@Override
	public int GetCreatorType()
	{
		return native_GetCreatorType(native_download_creator);
	}
	
    private native long native_CreateDownloadCreator(Environment env, P2PEnvironment p2p_env, boolean isHls);
    private native long native_CreateTask(long native_creator, String download_dir, String media_name,
			String download_tslist, String cmd5_file, String cmd5_rid, int screensize);
    private native long native_CreateVipTask(long native_creator, String key, String download_tslist,
    		String media_name, String cmd5_file, String cmd5_rid, String play_config, String user_account, int screensize);
    private native long native_CreateOfflineADTask(long native_creator, final MovieInitParams params, final String key, int screensize);
    private native void native_SetVipStatus(long native_creator, final boolean isvip);
    private native boolean native_DeleteQsvFile(long native_creator, String file_name);
    private native boolean native_DestroryTask(long native_creator, final long native_task);
    private native int native_GetCreatorType(long native_creator);
    private static native void native_InitializeOfflineDownload(PlayerInitParam init_param);
    private static native void native_UnInitializeOfflineDownload();
    /**
     * Handle to the native creator; 0 means none was created.
     */
    private long native_download_creator = 0;
}
