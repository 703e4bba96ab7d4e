/*
 * Extends SimpleDateFormat so each instance gets a fixed time zone as soon as it is built.
 * Constructors without a zone argument use GMT+8, and those taking a string pass it to
 * TimeZone.getTimeZone, each calling init after super.
 */
package com.ixrerix.tv.cinema.utils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public  class GMTDateFormat extends SimpleDateFormat {
	public GMTDateFormat() {
		super();
		init();
	}

	public GMTDateFormat(final String pattern) {
		super(pattern);
		init();
	}

	public GMTDateFormat(final String template, final DateFormatSymbols dfs) {
		super(template, dfs);
		init();
	}

	public GMTDateFormat(final String template, final Locale loc) {
		super(template, loc);
		init();
	}
	
	public GMTDateFormat(final String pattern,String GMT) {
		super(pattern);
		init(GMT);
	}

	public GMTDateFormat(final String template, final DateFormatSymbols dfs,String GMT) {
		super(template, dfs);
		init(GMT);
	}

	public GMTDateFormat(final String template, final Locale loc,String GMT) {
		super(template, loc);
		init(GMT);
	}

	
	private void init() {

		setTimeZone(TimeZone.getTimeZone("GMT+8"));
	}
	/**
	 * TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a mistyped zone
	 * string formats in GMT instead of failing.
	 */
	private void init(String GMT) {

		setTimeZone(TimeZone.getTimeZone(GMT));
	}

}
