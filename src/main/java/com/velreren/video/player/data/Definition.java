package com.velreren.video.player.data;

/**
 * A playable definition (bit stream) of a video.
 * <p>
 * The value is the stream code the servers and the native core use ("vd"; the names behind each
 * code are in PlayerUtils' rank table), and it is the index the player passes around; codes with
 * no definition here (300, 1000, DRM, ...) are dropped by get(). The code is the key of a video's
 * vid map, which is keyed by the same stream code. The rank orders definitions by picture quality
 * (low to high) and the order breaks ties between the variants of one quality (plain, H.265,
 * Dolby).
 * <p>
 * Online definitions are plain H.264 streams served as an m3u8 the Java (system) player can play;
 * local definitions are the ones this device's own decoder plays (H.264 up to 1080P). A definition
 * that is neither (Dolby audio, H.265) needs the native player (player type 3).
 */
public enum Definition {
	/**
	 * Columns: stream value, rank, order within the rank (0 plain, 1 H.265, 2 Dolby), local,
	 * online, dolby. 4K is online but not local.
	 */
	DEFINITON_HIGH(2, 1, 0, true, true, false),
	DEFINITON_720P(4, 2, 0, true, true, false),
	DEFINITON_720P_H265(17, 2, 1, false, false, false),
	DEFINITON_720P_DOLBY(14, 2, 2, false, false, true),
	DEFINITON_1080P(5, 3, 0, true, true, false),
	DEFINITON_1080P_H265(18, 3, 1, false, false, false),
	DEFINITON_1080P_DOLBY(15, 3, 2, false, false, true),
	DEFINITON_4K(10, 4, 0, false, true, false),
	DEFINITON_4K_H265(19, 4, 1, false, false, false),
	DEFINITON_4K_DOLBY(16, 4, 2, false, false, true);

	private final int value;
	private final int rank;
	private final int order;
	private final boolean local;
	private final boolean online;
	private final boolean dolby;
	private volatile boolean selected;

	private Definition(int value, int rank, int order, boolean local, boolean online, boolean dolby) {
		this.value = value;
		this.rank = rank;
		this.order = order;
		this.local = local;
		this.online = online;
		this.dolby = dolby;
	}

	/**
	 * @return the definition with this stream value, or null for an unknown value
	 */
	public static Definition get(int value) {
		for (Definition d : values()) {
			if (d.value == value) {
				return d;
			}
		}
		return null;
	}

	public static boolean isDolbyDefinition(int value) {
		Definition d = get(value);
		return d != null && d.dolby;
	}

	/**
	 * The stream a definition is carried in: a Dolby definition shares the video stream of its
	 * plain variant (only the audio track differs); any other value is its own stream.
	 */
	public static int toStreamValue(int value) {
		// Example: 15 (1080P Dolby) gives its plain 1080P, 5; 18 (1080P H.265) and an unknown code
		// such as 300 come back unchanged.
		Definition d = get(value);
		if (d != null && d.dolby) {
			Definition base = d.toPlain();
			if (base != null) {
				return base.value;
			}
		}
		return value;
	}

	/**
	 * The definition of the same quality the Java player can play: the definition itself when it
	 * is available, else its plain variant, else the best available one below it.
	 */
	public static Definition toAvailable(Definition def) {
		if (def == null || def.isLocal() || def.isOnline()) {
			return def;
		}
		// Example: 19 (4K H.265) is neither local nor online, so its plain 4K (10, online) is
		// returned; 14 (720P Dolby) gives 720P.
		Definition plain = def.toPlain();
		if (plain != null && (plain.isLocal() || plain.isOnline())) {
			return plain;
		}
		Definition best = null;
		// Only plain (order 0) definitions at or below def's rank count, and the highest rank
		// wins; DEFINITON_HIGH when none does.
		for (Definition d : values()) {
			if ((d.isLocal() || d.isOnline()) && d.rank <= def.rank && d.order == 0
					&& (best == null || d.rank > best.rank)) {
				best = d;
			}
		}
		return best != null ? best : DEFINITON_HIGH;
	}

	private Definition toPlain() {
		for (Definition d : values()) {
			// For a plain definition this is the definition itself.
			if (d.rank == rank && d.order == 0) {
				return d;
			}
		}
		return null;
	}

	public int getValue() {
		return value;
	}

	/**
	 * The key of this definition in a video's vid map (the stream code).
	 */
	public int getCode() {
		// Same number as getValue(): the stream code is both the value and the vid map key.
		return value;
	}

	public int getRank() {
		return rank;
	}

	public int getOrder() {
		return order;
	}

	public boolean isLocal() {
		return local;
	}

	public boolean isOnline() {
		return online;
	}

	public boolean isDolby() {
		return dolby;
	}

	/**
	 * None of these definitions is a DRM stream (the DRM codes 6-9 have no definition).
	 */
	public boolean isDrm() {
		return false;
	}

	public void onSelected() {
		selected = true;
	}

	public void onDeselected() {
		selected = false;
	}
}
