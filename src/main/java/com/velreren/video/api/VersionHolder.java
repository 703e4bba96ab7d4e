package com.velreren.video.api;

/**
 * Holds the client version the API layer reports (set once by the property setup).
 */
public final class VersionHolder {
	private static final VersionHolder INSTANCE = new VersionHolder();

	/**
	 * volatile, so a version set on one thread is seen by every other; "" until set.
	 */
	private volatile String version = "";

	public static VersionHolder getInstance() {
		return INSTANCE;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
