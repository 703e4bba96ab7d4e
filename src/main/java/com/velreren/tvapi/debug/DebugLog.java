package com.velreren.tvapi.debug;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Debug log of the API layer. Lines go to standard output while enabled (system property
 * "tvapi.debug") and are always kept in the {@link TraceLog} buffer, which a failed request
 * flushes.
 */
public final class DebugLog {
	/**
	 * The property is read once, at class load, so setting it later has no effect.
	 */
	private static final boolean enabled = Boolean.getBoolean("tvapi.debug");

	private DebugLog() {
	}

	public static void debug(String tag, String msg) {
		String line = "D/" + tag + ": " + msg;
		// The line is buffered before the enabled check, so it is kept even when printing is off.
		TraceLog.add(line);
		if (enabled) {
			System.out.println(line);
		}
	}

	public static void error(String tag, Throwable t) {
		StringWriter sw = new StringWriter();
		// A null throwable still logs a line, with an empty trace.
		if (t != null) {
			t.printStackTrace(new PrintWriter(sw));
		}
		String line = "E/" + tag + ": " + sw;
		TraceLog.add(line);
		if (enabled) {
			System.out.println(line);
		}
	}
}
