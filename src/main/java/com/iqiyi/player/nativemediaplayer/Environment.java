package com.iqiyi.player.nativemediaplayer;

/**
 * Device and client description handed to the native core in Initialize; the field names are the
 * ones the native library reads.
 */
public class Environment {
	/**
	 * Renaming or retyping any field here breaks the native side, which reads each field by its
	 * declared name.
	 */
	public int agent_type_for_vip_verify;
	public String app_version;
	public Brand brand;
	public String cupid_user_id;
	public String device_id;
	public int max_memory_usable_size;
	public String model_key;
	public String os;
	public int p1_id;
	public int p2_id;
	public Platform platform;
	public String user_agent;
}
