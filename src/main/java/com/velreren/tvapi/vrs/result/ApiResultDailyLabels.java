/*
 * Carries DailyLabel id and name pairs in the lables field, set directly or through setLables.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.DailyLabel;

import java.util.List;
import com.velreren.video.api.ApiResult;

/** Daily information labels. */
public class ApiResultDailyLabels extends ApiResult {
	private static final long serialVersionUID = 1L;

	public List<DailyLabel> lables;

	public void setLables(List<DailyLabel> lables) {
		this.lables = lables;
	}
}
