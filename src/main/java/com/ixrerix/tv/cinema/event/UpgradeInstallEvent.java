package com.ixrerix.tv.cinema.event;

import android.app.Activity;

/**
 * 安装升级包: the activity that starts the installer and the downloaded APK path.
 */
public class UpgradeInstallEvent extends BaseEvent {

	private Activity activity;
	private String path;

	/**
	 * Holds a strong reference to the activity, which cannot be collected while this event is
	 * referenced.
	 */
	public UpgradeInstallEvent(Activity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	public Activity getActivity() {
		return activity;
	}

	public String getPath() {
		return path;
	}
}
