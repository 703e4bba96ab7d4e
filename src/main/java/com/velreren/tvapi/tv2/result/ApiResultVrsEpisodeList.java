package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.Episode;

import java.util.List;
import com.velreren.video.api.ApiResult;

/** Episodes (vrs ids) of a pushed album. */
public class ApiResultVrsEpisodeList extends ApiResult {
	/**
	 * Fixed so serialized lists stay readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public List<Episode> data;
}
