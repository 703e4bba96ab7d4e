/*
 * Turns a millisecond duration into zero-padded hours, minutes and seconds, either as hh:mm:ss or
 * substituted into a caller's pattern.
 */
package com.ixrerix.tv.cinema.utils;

import java.text.DecimalFormat;

public class DateTimeUtils {

	private static DecimalFormat decimalFormat = new DecimalFormat("00");

	/**
	 *时间格式转换
	 * 
	 * @param time
	 *            时间，单位毫秒
	 * @param regex
	 *           时间格式
	 * @return
	 */
	public static String formatTime(long time, String regex) {
		// Hours are not wrapped at 24, so 90000000 ms gives "25".
		String hh = decimalFormat.format(time / 1000 / 60 / 60);
		String mm = decimalFormat.format(time / 1000 / 60 % 60);
		String ss = decimalFormat.format(time / 1000 % 60);
		String value = "";
		if (regex == null) {
			value = hh + ":" + mm + ":" + ss;
		} else {
			// Only the pattern branch clamps non-positive times; with a null pattern, -1000 ms
			// formats as 00:00:-01.
			if (time <= 0) {
				hh = "00";
				mm = "00";
				ss = "00";
			}
			// For "hh:mm:ss" and 3723000 ms, the result is "01:02:03".
			if (regex.contains("hh")) {
				regex = regex.replace("hh", hh);
			}
			if (regex.contains("mm")) {
				regex = regex.replace("mm", mm);
			}
			if (regex.contains("ss")) {
				regex = regex.replace("ss", ss);
			}
			value = regex;
		}
		return value;
	}

}
