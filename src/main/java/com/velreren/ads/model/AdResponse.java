/*
 * Parses the ad server's JSON answer once, in the constructor, into an event id and a slot list;
 * the getters then only read them.
 */
package com.velreren.ads.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer: {"videoEventId": "...", "slots": [slot, ...]}. A missing "slots" gives
 * an empty list.
 */
public final class AdResponse {
	private final String videoEventId;
	private final List<AdSlot> slots;

	public AdResponse(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		videoEventId = root.has("videoEventId") ? root.getString("videoEventId") : null;
		slots = new ArrayList<AdSlot>();
		if (root.has("slots")) {
			JSONArray array = root.getJSONArray("slots");
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws JSONException for an element that is not an object, so one
				// bad slot fails the whole parse instead of being skipped.
				slots.add(new AdSlot(array.getJSONObject(i)));
			}
		}
	}

	public List<AdSlot> getSlots() {
		return slots;
	}

	public String getVideoEventId() {
		return videoEventId;
	}
}
