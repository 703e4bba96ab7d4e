/*
 * Static logging facade that filters messages by a level threshold, fills "{}" placeholders with
 * arguments in order, and tags each line with a class name taken from the call stack. Each
 * overload without a Throwable passes null to the overload with one. That overload checks the
 * level and goes through println, which calls format and markTag.
 */
package com.ixrerix.tv.player.utils.log;

import android.util.Log;

import com.ixrerix.tv.player.utils.StringUtils;

public class Logger {

	private Logger() {
	}

	/**
	 * A message prints only when level <= its priority, so DEBUG drops VERBOSE and passes DEBUG
	 * through ERROR.
	 */
	private static int level = Log.DEBUG;
	private static final String flag = "{}";
	/**
	 * Shared accumulator for countStr; format holds the class lock while counting and then resets
	 * it.
	 */
	private static int counter = 0;

	public static void e(String msg, Object... arg) {
		e(null, msg, arg);
	}

	public static void e(Throwable tr, String msg, Object... arg) {
		if (level <= Log.ERROR)
			println(Log.ERROR, tr, msg, arg);
	}

	public static void w(String msg, Object... arg) {
		w(null, msg, arg);
	}

	public static void w(Throwable tr, String msg, Object... arg) {
		if (level <= Log.WARN)
			println(Log.WARN, tr, msg, arg);
	}

	public static void i(String msg, Object... arg) {
		i(null, msg, arg);
	}

	public static void i(Throwable tr, String msg, Object... arg) {
		if (level <= Log.INFO)
			println(Log.INFO, tr, msg, arg);
	}

	public static void d(String msg, Object... arg) {
		d(null, msg, arg);
	}

	public static void d(Throwable tr, String msg, Object... arg) {
		if (level <= Log.DEBUG)
			println(Log.DEBUG, tr, msg, arg);
	}

	public static void v(String msg, Object... arg) {
		v(null, msg, arg);
	}

	public static void v(Throwable tr, String msg, Object... arg) {
		if (level <= Log.VERBOSE)
			println(Log.VERBOSE, tr, msg, arg);
	}

	/**
	 * Returns msg unchanged when StringUtils.equalsNull reports it, when args is null, or when it
	 * has no placeholder. Otherwise the placeholder count must equal args.length, or
	 * IllegalArgumentException is thrown. For example, "a {} b {}" with args (1, 2) gives "a 1 b
	 * 2".
	 */
	public static String format(String msg, Object... args) {
		if (StringUtils.equalsNull(msg))
			return msg;
		if (args == null)
			return msg;
		if (!msg.contains(flag))
			return msg;
		int len = args.length;
		if (len == 0) {
			throw new IllegalArgumentException();
		} else {
			int num;
			synchronized (Logger.class) {
				num = countStr(msg, flag);
				counter = 0;
			}
			if (len != num) {
				throw new IllegalArgumentException();
			}
		}
		int index;
		StringBuilder sb = new StringBuilder();
		// Each pass appends the text before the first placeholder and then the next argument, and
		// cuts msg past that placeholder.
		for (int i = 0; msg.contains(flag); i++) {
			index = msg.indexOf(flag);
			sb.append(msg.substring(0, index)).append(
					String.valueOf(args[i]));
			msg = msg.substring(index + flag.length());
		}
		sb.append(msg);
		return sb.toString();
	}

	private final static void println(int level, Throwable tr, String msg,
			Object... arg) {

		String formatted = format(msg, arg);
		// A null formatted message prints as empty text, and a Throwable's stack trace is added on
		// a new line.
		Log.println(level,
				markTag(),
				(formatted == null ? "" : formatted)
						+ (tr == null ? "" : "\n" + Log.getStackTraceString(tr)));
	}

	/**
	 * Counts occurrences of key recursively by incrementing the static counter, so the result is
	 * correct only when counter is zero on entry; format resets it afterwards under the class
	 * lock.
	 */
	public static int countStr(String str, String key) {
		if (str.indexOf(key) == -1) {
			return 0;
		}
		counter++;
		countStr(str.substring(str.indexOf(key) + key.length()), key);
		return counter;
	}

	private static String markTag() {
		// Picks a fixed stack frame counted past the Logger methods above the caller, so adding or
		// removing a delegating level changes which class becomes the tag.
		return (Thread.currentThread().getStackTrace()[6].getClassName());
	}
}
