/*
 * Maps ids to MultiChannelLabels in data; LinkedHashMap keeps insertion order, so iterating
 * follows the order entries were put in.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.MultiChannelLabels;

import java.util.LinkedHashMap;
import com.velreren.video.api.ApiResult;

/** Resources of several channel positions, by id. */
public class ApiResultMultiChannelLabels extends ApiResult {
	private static final long serialVersionUID = 1L;

	public LinkedHashMap<String, MultiChannelLabels> data;

	public void setData(LinkedHashMap<String, MultiChannelLabels> data) {
		this.data = data;
	}
}
