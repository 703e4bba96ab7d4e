package com.iqiyi.player.nativemediaplayer;

/**
 * Parameters of the P2P (HCDN) module; sizes are in bytes.
 */
public class P2PEnvironment {
	public P2PType type;
	public String local_cache_path;
	public String p2p_kernel_path;
	/**
	 * long, so limits above 2 GiB fit; for example, 4 GiB is 4294967296.
	 */
	public long max_cache_size;
	public long max_cache_file_size;
}
