package com.velreren.tvapi.tv2.result;

import java.util.List;
import com.velreren.video.api.ApiResult;

/** Hot or recommended search words. */
public class ApiResultHotWords extends ApiResult {
	/**
	 * Fixed so serialized results stay readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public List<String> data;
}
