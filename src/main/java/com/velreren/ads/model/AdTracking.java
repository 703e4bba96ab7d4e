/*
 * Holds two lists of tracking URLs read from JSON: third-party URLs, returned as they are, and
 * cupid URLs. The cupid URLs can be returned with their "b" query value shifted by the time
 * elapsed since a request. getCupidId reads the "c" parameter of the first cupid URL, and AdItem
 * uses it as the impression id. Either list is null when its key is missing.
 */
package com.velreren.ads.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdTracking
{

	private List<String> thirdPartyTracking;
	private List<String> cupidTracking;

	public AdTracking(JSONObject adTracking) throws JSONException
	{

		if (adTracking.has("thirdPartyTracking")) {
			JSONArray array = adTracking.getJSONArray("thirdPartyTracking");
			thirdPartyTracking = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++)
				thirdPartyTracking.add(array.getString(i));
		}

		if (adTracking.has("cupidTracking")) {
			JSONArray array = adTracking.getJSONArray("cupidTracking");
			cupidTracking = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++)
				cupidTracking.add(array.getString(i));
		}

	}

	public final List<String> getThirdPartyTracking()
	{
		return thirdPartyTracking;
	}

	/**
	 * For a null or empty list, returns that same reference unchanged. Otherwise it returns a new
	 * list with one adjusted URL per entry, in order.
	 */
	public final List<String> getAdjustedCupidTracking(long reqtime)
	{

		if (cupidTracking == null || cupidTracking.size() == 0)
			return cupidTracking;

		List<String> adjusted = new ArrayList<String>();
		for (int i = 0; i < cupidTracking.size(); i++) {
			adjusted.add(adjustTimestamp(cupidTracking.get(i), reqtime));
		}
		return adjusted;

	}

	public final boolean hasThirdPartyTracking()
	{
		return (thirdPartyTracking != null && thirdPartyTracking.size() > 0);
	}

	public final boolean hasCupidTracking()
	{
		return (cupidTracking != null && cupidTracking.size() > 0);
	}

	// Shifts the "b" query value by the seconds elapsed since reqtime.
	private static String adjustTimestamp(String url, long reqtime)
	{
		
		// Current time in epoch seconds, so reqtime must also be in seconds.
		long now = new Date().getTime() / 1000;
		Uri uri = Uri.parse(url);
		
		String b = uri.getQueryParameter("b");
		if (b == null || b.equals(""))
			return url;

		try
		{
			// For example, b=1000, reqtime=5000 and now=5030 give shift=1030, so b grows by the 30
			// seconds that have passed.
			long shift = now + Long.parseLong(b) - reqtime;
			url = url.replaceFirst("b=" + b, "b=" + String.valueOf(shift));
		}
		catch (Exception e)
		{
		}

		return url;
		
	}
	
	/**
	 * Only the first cupid URL is checked. Returns null when there are no cupid URLs or when "c"
	 * is absent or empty.
	 */
	public final String getCupidId()
	{
		if (!hasCupidTracking())
			return null;
		
		Uri uri = Uri.parse(cupidTracking.get(0));
		String cid = uri.getQueryParameter("c");
		if (cid == null || cid.equals(""))
			return null;
		
		return cid;
		
	}
	
}
