/*
 * Parses one ad entry from a JSON object into fields that only getters expose. Every key is
 * optional, so a missing key leaves the field at 0 or null. The tracking sub-objects become
 * AdTracking instances, and the creative and extra objects become maps through
 * AdItemInfo.jsonToMap. The impression id is taken last, from the impression tracking's first
 * cupid URL.
 */
package com.velreren.ads.model;

import com.velreren.ads.AdItemInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdItem
{

	/**
	 * AdSlot sorts its ads by this value in ascending order. It stays 0 when the key is missing.
	 */
	private int order;
	private long orderItemId;
	private int duration;
	private String clickThroughUrl;
	private AdTracking impressionTracking;
	private AdTracking clickTracking;
	private String creativeType;
	private Map<String, Object> creativeObject;
	private String creativeUrl;
	private Map<String, Object> adExtras;
	private String impressionId;

	/**
	 * A key that is present but holds the wrong type makes its getter throw JSONException, and the
	 * whole item fails.
	 */
	public AdItem(JSONObject jsonItem) throws JSONException
	{

		if (jsonItem.has("order"))
			order = jsonItem.getInt("order");

		if (jsonItem.has("orderItemId"))
			orderItemId = jsonItem.getLong("orderItemId");

		if (jsonItem.has("duration"))
			duration = jsonItem.getInt("duration");

		if (jsonItem.has("clickThroughUrl"))
			clickThroughUrl = jsonItem.getString("clickThroughUrl");

		if (jsonItem.has("impressionTracking"))
			impressionTracking = new AdTracking(
					jsonItem.getJSONObject("impressionTracking"));

		if (jsonItem.has("clickTracking"))
			clickTracking = new AdTracking(
					jsonItem.getJSONObject("clickTracking"));

		if (jsonItem.has("creativeType"))
			creativeType = jsonItem.getString("creativeType");

		if (jsonItem.has("creativeObject"))
			creativeObject = AdItemInfo.jsonToMap(jsonItem
					.getJSONObject("creativeObject"));

		if (jsonItem.has("creativeUrl"))
			creativeUrl = jsonItem.getString("creativeUrl");

		if (jsonItem.has("adExtras"))
			adExtras = AdItemInfo.jsonToMap(jsonItem.getJSONObject("adExtras"));

		// This must run after impressionTracking is parsed. The id stays null if there is no
		// impression tracking or if the first cupid URL has no non-empty "c" parameter.
		if (impressionTracking != null)
			impressionId = impressionTracking.getCupidId();

	}

	public final int getOrder()
	{
		return order;
	}

	public final long getOrderItemId()
	{
		return orderItemId;
	}

	public final int getDuration()
	{
		return duration;
	}

	public final String getClickThroughUrl()
	{
		return clickThroughUrl;
	}

	public final String getImpressionId()
	{
		return impressionId;
	}

	public final AdTracking getImpressionTracking()
	{
		return impressionTracking;
	}

	public final AdTracking getClickTracking()
	{
		return clickTracking;
	}

	public final String getCreativeType()
	{
		return creativeType;
	}

	public final Map<String, Object> getCreativeObject()
	{
		return creativeObject;
	}

	public final String getCreativeUrl()
	{
		return creativeUrl;
	}

	public final Map<String, Object> getAdExtras()
	{
		return adExtras;
	}

}
