package com.velreren.video.api;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A failed API call: the server's code and message, the HTTP status of the response, the URL
 * (or request tag) it came from, and the class of the exception that caused it, if any.
 */
public class ApiException extends Exception {
	private static final long serialVersionUID = 1L;

	private static final AtomicInteger errorCount = new AtomicInteger();

	/**
	 * Fields start as "", but the longer constructors store whatever is passed, null included.
	 */
	private String code = "";
	private String httpCode = "";
	private String url = "";
	private String exceptionClass = "";
	private String detail = "";
	private List<Integer> requestTimes;

	public ApiException(String message) {
		super(message);
	}

	public ApiException(String message, String code, String httpCode, String url) {
		this(message, code, httpCode, url, "");
	}

	public ApiException(String message, String code, String httpCode, String url, String exceptionClass) {
		super(message);
		this.code = code;
		this.httpCode = httpCode;
		this.url = url;
		this.exceptionClass = exceptionClass;
	}

	/** The server's code ("" when no answer was parsed, "-100" for an unreadable answer). */
	public String getCode() {
		return code;
	}

	/**
	 * getCode, getErrorCode and getApiCode all return the same code.
	 */
	public String getErrorCode() {
		return code;
	}

	public String getApiCode() {
		return code;
	}

	public String getHttpCode() {
		return httpCode;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setRequestTimes(List<Integer> requestTimes) {
		this.requestTimes = requestTimes;
	}

	/** Counts one more failed call. */
	public static int countError() {
		// Thread-safe; returns the new total of the counter shared with recordError, e.g. 1 on the
		// first failure.
		return errorCount.incrementAndGet();
	}

	/** Counts one more failed call (same counter as countError). */
	public static int recordError() {
		return errorCount.incrementAndGet();
	}

	@Override
	public String toString() {
		// Leaves out detail and the request times.
		return "ApiException{code=" + code + ", httpCode=" + httpCode + ", url=" + url + ", msg="
				+ getMessage() + ", exception=" + exceptionClass + "}";
	}
}
