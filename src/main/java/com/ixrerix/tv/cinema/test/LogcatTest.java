/*
 * Declares static logcat start and stop hooks with a logging switch, a timestamp format and a
 * process field.
 */
package com.ixrerix.tv.cinema.test;

import java.text.SimpleDateFormat;

public class LogcatTest {
	private static final boolean logON = false;
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyyMMddkkmmss");
	private static Process exec;

	public static void startLogcat() {
	}

	public static void stopLogcat() {
	}
}
