package com.velreren.tvapi.tv2.result;

import com.velreren.video.api.ApiResult;

/** Manufacturer partnership answer: its raw JSON and the device uuid. */
public class ApiResultManInfo extends ApiResult {
	private static final long serialVersionUID = 1L;

	public String json;
	public String uuid;

	@Override
	public String toString() {
		// Prints the raw JSON in full, so the string grows with the answer.
		return "ApiResultManInfo{uuid=" + uuid + ", json=" + json + "}";
	}
}
