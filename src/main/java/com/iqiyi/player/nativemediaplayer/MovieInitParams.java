package com.iqiyi.player.nativemediaplayer;

/**
 * Describes the movie to prepare (PrepareMovie, SetNextMovie); start_time is in milliseconds.
 */
public class MovieInitParams {
	public PlayerType type;
	public String album_id;
	public String tvid;
	public String vid;
	public String channel_id;
	/**
	 * An int of milliseconds caps the start offset at 2147483647 ms, about 24.8 days.
	 */
	public int start_time;
	public boolean force_cdn;
	public String app_define;
	public boolean is_member;
}
