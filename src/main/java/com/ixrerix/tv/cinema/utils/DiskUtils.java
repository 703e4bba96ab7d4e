package com.ixrerix.tv.cinema.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the upgrade APK is stored. The download goes to the app's files directory under
 * getApkName, which is also the file DownloadService checks the MD5 of.
 */
public class DiskUtils {

	/**
	 * File name of the downloaded upgrade APK, e.g. "com.ixrerix.tv.cinema.apk".
	 */
	public static String getApkName(Context context) {
		return context.getPackageName() + ".apk";
	}

	/**
	 * Absolute path of the upgrade APK inside the app's files directory.
	 */
	public static String getDownloadPath(Context context) {
		return new File(context.getFilesDir(), getApkName(context)).getAbsolutePath();
	}
}
