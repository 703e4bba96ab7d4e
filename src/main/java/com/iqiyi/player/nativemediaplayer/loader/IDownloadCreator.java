/*
 * Contract for a factory that makes download tasks (plain, VIP and offline ad), tears them down,
 * switches VIP status, deletes files and reports its type.
 */
package com.iqiyi.player.nativemediaplayer.loader;

import com.iqiyi.player.nativemediaplayer.BitStream;
import com.iqiyi.player.nativemediaplayer.MovieInitParams;

public interface IDownloadCreator {

	public IDownloadTask CreateTask(String download_dir,
                                    String media_name,
                                    String download_tslist,
                                    String cmd5_file,
                                    String cmd5_rid, BitStream stream);
	
	public IDownloadTask CreateVipTask(String key,
                                       String download_tslist,
                                       String media_name,
                                       String cmd5_file,
                                       String cmd5_rid,
                                       String play_config,
                                       String user_account, BitStream stream);

	public IDownloadTask CreateOfflineADTask(MovieInitParams params, String movie_key, BitStream stream);
	
	/**
	 * Releases a task made by one of the Create methods of the same creator.
	 */
	public boolean DestroryTask(IDownloadTask task);

	public void SetVipStatus(boolean isvip);

	public boolean DeleteQsvFile(String file_name);
	
	public int GetCreatorType();
}
