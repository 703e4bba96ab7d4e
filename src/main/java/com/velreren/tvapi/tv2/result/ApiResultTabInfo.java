/*
 * Result wrapper that adds a string code and a TabInfo payload, which stays null until it is
 * filled.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.TabInfo;
import com.velreren.video.api.ApiResult;

public class ApiResultTabInfo extends ApiResult{
	public String code = "";
	public TabInfo data;
}
