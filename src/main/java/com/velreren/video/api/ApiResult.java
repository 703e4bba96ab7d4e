package com.velreren.video.api;

import java.io.Serializable;
import java.util.List;

/**
 * Base of every API result: the server's code and message as parsed from the body, plus the
 * request timings the transport measured and the time spent parsing.
 */
public class ApiResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The public fields and the getters and setters below read and write the same values.
	 */
	public String code;
	public String msg;

	private List<Integer> requestTimes;
	private int parseTime;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/** The server's success codes: "A00000" (vrs) and "N000000" (tv2). */
	public boolean isSuccessfull() {
		// Constant-first equals, so a null code is simply not a success; any other code, ""
		// included, fails.
		return "A00000".equals(code) || "N000000".equals(code);
	}

	public void setRequestTimes(List<Integer> requestTimes) {
		this.requestTimes = requestTimes;
	}

	public void setParseTime(int parseTime) {
		this.parseTime = parseTime;
	}
}
