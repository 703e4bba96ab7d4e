package com.iqiyi.player.nativemediaplayer;

/**
 * Passport state handed to the native core (Initialize, Login).
 */
public class UserInfo {
	public boolean is_login;
	public boolean is_member;
	/**
	 * A passport cookie; keep it out of log output.
	 */
	public String passport_cookie;
	public String passport_id;
	public MemberType mem_type;
	public boolean is_heartbeat;
}
