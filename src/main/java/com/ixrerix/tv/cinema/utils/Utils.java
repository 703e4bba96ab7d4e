/*
 * Reports whether a service runs by scanning the ActivityManager's running-service list for a
 * matching class name.
 */
package com.ixrerix.tv.cinema.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Miscellaneous helpers.
 */
public class Utils {

	/**
	 * True when a service of this class runs in this app.
	 */
	public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		if (context == null || serviceClass == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		// Integer.MAX_VALUE asks for every entry; only the class name is compared, so any listed
		// service with that name counts.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service != null && serviceClass.getName().equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}
}
