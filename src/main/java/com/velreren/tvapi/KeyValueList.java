/*
 * Collects pairs as "key:value" strings in insertion order and keeps duplicates. getEntries
 * returns the live internal list, not a copy.
 */
package com.velreren.tvapi;

import java.util.ArrayList;
import java.util.List;

public final class KeyValueList {
	
	private List<String> entries = null;

	public KeyValueList() {
		entries = new ArrayList<String>(5);
	}

	public final void addEntry(String key, String value) {
		entries.add(key + ":" + value);
	}
	
	public final List<String> getEntries() {
		return entries;
	}
	

}
