/*
 * Carries keyboard letter suggestions as a plain list of strings in data.
 */
package com.velreren.tvapi.tv2.result;

import java.util.List;
import com.velreren.video.api.ApiResult;

/** Keyboard letter suggestions. */
public class ApiResultLet2kb extends ApiResult {
	private static final long serialVersionUID = 1L;

	public List<String> data;
}
