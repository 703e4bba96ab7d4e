package com.velreren.video.player.data;

import com.velreren.video.player.util.PlayerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The definitions behind the bit stream values the native core reports for a movie.
 */
public class BitStreamDefinitions {
	private final int[] streamValues;

	/**
	 * @param streamValues the native BitStream values, may be null when the core reported none
	 */
	public BitStreamDefinitions(int[] streamValues) {
		this.streamValues = streamValues;
	}

	/**
	 * @return the known definitions of the stream values, without repeats, sorted by rank
	 */
	public List<Definition> toDefinitions() {
		List<Definition> definitions = new ArrayList<Definition>();
		// A null array gives an empty list; values with no Definition are skipped, and a value
		// reported twice appears once.
		if (streamValues != null) {
			for (int value : streamValues) {
				Definition definition = Definition.get(value);
				if (definition != null && !definitions.contains(definition)) {
					definitions.add(definition);
				}
			}
		}
		// The result's order comes from this sort only, not from the order the core reported the
		// values in.
		PlayerUtils.sortDefinitions(definitions);
		return definitions;
	}
}
