package com.velreren.tvapi;

/**
 * Native signer of the play-address request (used when local signing is off). Its library is
 * not part of this build, so constructing it throws UnsatisfiedLinkError, which the caller
 * catches and then signs locally or not at all.
 */
public final class NativeTmcPlayer {
	private static final String LIBRARY = "tmc_player";

	public NativeTmcPlayer() {
		// System.loadLibrary throws UnsatisfiedLinkError when the tmc_player library cannot be
		// found.
		System.loadLibrary(LIBRARY);
	}

	public native String tmc(String key, String time, String tvId, String secret);
}
