package com.velreren.video.player.data;

import java.util.List;

/**
 * Picks the definition to play from the definitions a video offers.
 */
public class DefinitionSelector {
	private final List<Definition> definitions;

	public DefinitionSelector(List<Definition> definitions) {
		this.definitions = definitions;
	}

	/**
	 * @return the wanted definition when offered; else the best offered one not above its quality
	 *         (a plain stream before its variants); else the lowest offered one; the wanted one
	 *         when nothing is offered
	 */
	public Definition selectDefinition(Definition wanted) {
		// With nothing offered, the wanted one comes back even when it is null.
		if (definitions == null || definitions.isEmpty() || definitions.contains(wanted)) {
			return wanted;
		}
		Definition best = null;
		Definition lowest = null;
		for (Definition d : definitions) {
			if (d == null) {
				continue;
			}
			if (lowest == null || d.getRank() < lowest.getRank()
					|| (d.getRank() == lowest.getRank() && d.getOrder() < lowest.getOrder())) {
				lowest = d;
			}
			// Example: 1080P_H265 and 1080P_DOLBY offered, 1080P wanted: H.265 wins, order 1
			// before 2. Wanted HIGH with only 720P and 1080P offered: no best, so 720P, the
			// lowest.
			if (wanted != null && d.getRank() <= wanted.getRank()) {
				if (best == null || d.getRank() > best.getRank()
						|| (d.getRank() == best.getRank() && d.getOrder() < best.getOrder())) {
					best = d;
				}
			}
		}
		return best != null ? best : (lowest != null ? lowest : wanted);
	}
}
