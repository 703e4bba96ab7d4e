package com.velreren.tvapi.debug;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps the most recent API log lines. {@link #flush()} writes them out and empties the buffer;
 * {@link #trace()} writes them out and keeps them.
 */
public final class TraceLog {
	private static final int MAX_LINES = 200;
	private static final Deque<String> lines = new ArrayDeque<String>();

	private TraceLog() {
	}

	/**
	 * This is package-private, so only DebugLog adds lines.
	 */
	static synchronized void add(String line) {
		// The oldest line is dropped first, so the buffer never holds more than MAX_LINES (200).
		if (lines.size() == MAX_LINES) {
			lines.removeFirst();
		}
		lines.addLast(line);
	}

	public static synchronized void flush() {
		dump();
		lines.clear();
	}

	public static synchronized void trace() {
		dump();
	}

	/**
	 * Callers are the synchronized methods, which hold the class lock while this iterates.
	 */
	private static void dump() {
		for (String line : lines) {
			System.out.println("T/" + line);
		}
	}
}
