/*
 * Parses one ad slot: its timing fields, optional zone id and extras map, and the AdItem list
 * built from the "ads" array. The list is sorted by each item's order before it is exposed.
 * Missing keys leave 0 or null, and a malformed item aborts the whole slot with JSONException.
 */
package com.velreren.ads.model;

import com.velreren.ads.AdItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdSlot
{

	private int type;
	private int startTime;
	private int duration;
	private List<AdItem> ads;
	private String adZoneId;
	private Map<String, Object> slotExtras;

	AdSlot(JSONObject jsonSlot) throws JSONException
	{

		if (jsonSlot.has("type"))
			type = jsonSlot.getInt("type");

		if (jsonSlot.has("startTime"))
			startTime = jsonSlot.getInt("startTime");

		if (jsonSlot.has("duration"))
			duration = jsonSlot.getInt("duration");

		// Without an "ads" key, getAds returns null rather than an empty list.
		if (jsonSlot.has("ads")) {
			JSONArray array = jsonSlot.getJSONArray("ads");
			ads = new ArrayList<AdItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonItem = array.getJSONObject(i);
				ads.add(new AdItem(jsonItem));
			}
			// Sorts in ascending order, so orders 3, 1, 2 become 1, 2, 3. Collections.sort is
			// stable, so items with equal orders keep their JSON order.
			Collections.sort(ads, new Comparator() {
				public int compare(Object o1, Object o2) {
					AdItem a = (AdItem) o1;
					AdItem b = (AdItem) o2;
					return a.getOrder() - b.getOrder();
				}
			});
		}

		if (jsonSlot.has("adZoneId"))
			adZoneId = jsonSlot.getString("adZoneId");

		if (jsonSlot.has("slotExtras"))
			slotExtras = AdItemInfo.jsonToMap(jsonSlot.getJSONObject("slotExtras"));

	}

	public final int getType()
	{
		return type;
	}

	public final int getStartTime()
	{
		return startTime;
	}

	public final int getDuration()
	{
		return duration;
	}

	public final List<AdItem> getAds()
	{
		return ads;
	}

	public final String getAdZoneId()
	{
		return adZoneId;
	}

	public final Map<String, Object> getSlotExtras()
	{
		return slotExtras;
	}

}
