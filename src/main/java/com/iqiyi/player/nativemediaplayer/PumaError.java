package com.iqiyi.player.nativemediaplayer;

/**
 * An error reported by the native core: its own code, the HTTP status behind it and the server's
 * code, if any.
 */
public class PumaError {
	public int puma_error_code;
	public int http_response_code;
	public String server_code;

	/**
	 * Leaves both codes at 0 and server_code null.
	 */
	public PumaError() {
	}

	public PumaError(int puma_error_code, int http_response_code, String server_code) {
		this.puma_error_code = puma_error_code;
		this.http_response_code = http_response_code;
		this.server_code = server_code;
	}

	@Override
	public String toString() {
		// When server_code is absent it prints as "null", and the codes print as 0.
		return "PumaError{" + puma_error_code + ", http=" + http_response_code + ", server=" + server_code + "}";
	}
}
