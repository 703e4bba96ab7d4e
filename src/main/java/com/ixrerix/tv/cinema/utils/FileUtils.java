package com.ixrerix.tv.cinema.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtils {

	/**
	 * True when the file exists and its MD5 equals md5 (hex, any case); a missing file or an empty
	 * md5 gives false.
	 */
	public static boolean checkMd5(File file, String md5) throws IOException {
		if (file == null || !file.isFile() || TextUtils.isEmpty(md5)) {
			return false;
		}
		return md5.trim().equalsIgnoreCase(MD5Utils.encodeFileMD5(file));
	}
}
