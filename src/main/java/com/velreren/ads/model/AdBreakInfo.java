/*
 * Holds no state: the JSON constructor only checks that "type" and "startTime", when present, read
 * as integers.
 */
package com.velreren.ads.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdBreakInfo
{

	AdBreakInfo(JSONObject abi) throws JSONException
	{

		if (abi.has("type"))
			abi.getInt("type");

		if (abi.has("startTime"))
			abi.getInt("startTime");

	}

	public AdBreakInfo()
	{

	}

}
