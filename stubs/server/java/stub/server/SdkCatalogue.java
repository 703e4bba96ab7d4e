/*
 * Stand-in for the player SDK's video catalogue on the video platform's servers (album details,
 * streams, play addresses). It serves the films and trailers of the stand-in's own catalogue,
 * the data file the cinema stand-in reads (CinemaData: stubs/server/data/cinema.json, or the file
 * system property "standin.data" names): every JSON object there that carries a "tvId" is one video
 * (films, their "trailer" and "prevues"); its name, length (s), album id and stream values
 * ("streams", else those of the film it belongs to) are read from the catalogue's fields.
 * The cinema sells its films itself, so on the platform side none of them is VIP content.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

final class SdkCatalogue {
	/** Qipu tv ids are the vrs ids shifted into the qipu range (>= 90000000). */
	static final long QIPU_BASE = 900000000L;
	static final int DEFAULT_LENGTH_S = 120;
	static final int[] DEFAULT_STREAMS = { 2, 4, 5 };

	/** One playable video. */
	static final class Video {
		final String tvId;
		final String albumId;
		final String name;
		final int lengthSeconds;
		/** Stream values (definitions) the video is encoded in. */
		final int[] streams;

		Video(String tvId, String albumId, String name, int lengthSeconds, int[] streams) {
			this.tvId = tvId;
			this.albumId = albumId;
			this.name = name;
			this.lengthSeconds = lengthSeconds;
			this.streams = streams;
		}

		String qipuId() {
			try {
				long n = Long.parseLong(tvId);
				return n < 90000000L ? String.valueOf(QIPU_BASE + n) : tvId;
			} catch (NumberFormatException e) {
				return tvId;
			}
		}
	}

	private final Map<String, Video> byTvId;

	private SdkCatalogue(Map<String, Video> byTvId) {
		this.byTvId = byTvId;
	}

	static SdkCatalogue load() {
		Map<String, Video> videos = new LinkedHashMap<String, Video>();
		try {
			collect(JSON.parse(CinemaData.load().toString()), DEFAULT_STREAMS, videos);
		} catch (IOException | RuntimeException e) {
			System.err.println("SdkCatalogue: cannot read the stand-in's data: " + e);
		}
		return new SdkCatalogue(Collections.unmodifiableMap(videos));
	}

	/** Walks the JSON; a video without "streams" has those of the object it is nested in. */
	private static void collect(Object node, int[] streams, Map<String, Video> out) {
		if (node instanceof JSONArray) {
			for (Object item : (JSONArray) node) {
				collect(item, streams, out);
			}
		} else if (node instanceof JSONObject) {
			JSONObject obj = (JSONObject) node;
			JSONArray own = obj.getJSONArray("streams");
			if (own != null && !own.isEmpty()) {
				streams = new int[own.size()];
				for (int i = 0; i < streams.length; i++) {
					streams[i] = own.getIntValue(i);
				}
			}
			String tvId = obj.getString("tvId");
			if (tvId != null && !tvId.isEmpty() && !out.containsKey(tvId)) {
				String name = first(obj, "contentName", "tvName", "name");
				String albumId = first(obj, "cpAlbumId", "albumId");
				int length = obj.getIntValue("timeLength");
				out.put(tvId, new Video(tvId, albumId == null ? tvId : albumId, name == null ? tvId : name,
						length > 0 ? length : DEFAULT_LENGTH_S, streams));
			}
			for (Map.Entry<String, Object> e : obj.entrySet()) {
				if (!"streams".equals(e.getKey())) {
					collect(e.getValue(), streams, out);
				}
			}
		}
	}

	private static String first(JSONObject obj, String... keys) {
		for (String k : keys) {
			String v = obj.getString(k);
			if (v != null && !v.isEmpty()) {
				return v;
			}
		}
		return null;
	}

	/** The video of a vrs tv id or of its qipu id, or null. */
	Video find(String id) {
		if (id == null) {
			return null;
		}
		Video v = byTvId.get(id);
		if (v == null) {
			try {
				long n = Long.parseLong(id);
				if (n >= QIPU_BASE) {
					v = byTvId.get(String.valueOf(n - QIPU_BASE));
				}
			} catch (NumberFormatException e) {
				// not a number: no qipu form
			}
		}
		return v;
	}
}
