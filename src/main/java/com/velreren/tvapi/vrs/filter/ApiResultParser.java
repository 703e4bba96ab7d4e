package com.velreren.tvapi.vrs.filter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.tvapi.vrs.model.DailyLabel;
import com.velreren.tvapi.vrs.model.MixinVideo;
import com.velreren.tvapi.vrs.model.MultiChannelLabels;
import com.velreren.tvapi.vrs.model.Province;
import com.velreren.tvapi.vrs.result.ApiResultAreaList;
import com.velreren.tvapi.vrs.result.ApiResultDailyLabels;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.tvapi.vrs.result.ApiResultMultiChannelLabels;
import com.velreren.tvapi.vrs.result.ApiResultProgramListCarousel;
import com.velreren.tvapi.vrs.result.ApiResultRecommendListQipu;
import com.velreren.video.api.UrlBuilder;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.ApiInterceptor;

import java.util.LinkedHashMap;

public final class ApiResultParser<T extends ApiResult> extends BaseRequest<T> {

	public ApiResultParser(UrlBuilder httpClient, ApiInterceptor responseFilter, Class<T> resultClass,
			String basePattern) {
		super(httpClient, responseFilter, resultClass, basePattern, false);
	}

	@Override
	protected final ApiResult parseResult(String url, String json) throws Exception {
		ApiResult result = null;
		if (url != null) {
			// The URL substring decides which result type is built. The first match wins, so order
			// matters when a URL holds several keys. Unmatched URLs are parsed as plain JSON into
			// resultClass, as BaseRequest does.
			if (url.contains("config/tv/pop") && resultClass == ApiResultDailyLabels.class) {
				result = new ApiResultDailyLabels();
				((ApiResultDailyLabels) result).setLables(JSON.parseArray(json, DailyLabel.class));
			} else if (url.contains("weather/area")) {
				result = new ApiResultAreaList();
				((ApiResultAreaList) result).setProvinceList(JSON.parseArray(json, Province.class));
			} else if (url.contains("mixin/videos")) {
				result = new ApiResultRecommendListQipu();
				((ApiResultRecommendListQipu) result).mixinVideos = JSON.parseArray(json,
						MixinVideo.class);
			} else if (url.contains("secure_check_vip.action")) {
				// The code and sign are read from the body. The "data" field is stored in the
				// shared static ApiSigner.signature, so every later user of it sees the most
				// recent response.
				result = new ApiResultKeepaliveInterval();
				JSONObject obj = JSON.parseObject(json);
				((ApiResultKeepaliveInterval) result).code = obj.getString("code");
				((ApiResultKeepaliveInterval) result).sign = obj.getString("sign");
				String data = obj.getString("data");
				((ApiResultKeepaliveInterval) result).agenttype = "28";

				ApiSigner.signature = data;
			} else if (url.contains("vms?key=ichannel")) {
				result = new ApiResultMultiChannelLabels();
				// This branch uses org.json, whose getString throws when "code" is missing; the
				// fastjson branches return null instead.
				org.json.JSONObject obj = new org.json.JSONObject(json);
				((ApiResultMultiChannelLabels) result).code = obj.getString("code");
				LinkedHashMap<String, MultiChannelLabels> data = JSON.parseObject(obj.getString("data"),
						new MultiChannelLabelsReference());
				((ApiResultMultiChannelLabels) result).setData(data);
			} else if (matchesAllSegments(url, "lives", "programs", "channels", "cur-next")) {
				result = new ApiResultProgramListCarousel();
				JSONObject obj = JSON.parseObject(json);
				((ApiResultProgramListCarousel) result).code = obj.getString("code");
				((ApiResultProgramListCarousel) result).programMap = JSON.parseObject(
						obj.getString("programs"), new ProgramCarouselReference());
			} else {
				result = super.parseResult(url, json);
			}
		}
		return result;
	}

	private static final ApiResultParser<ApiResultKeepaliveInterval> INSTANCE =
			new ApiResultParser<ApiResultKeepaliveInterval>(null, null, ApiResultKeepaliveInterval.class, "secure_check_vip.action");

	/** The parser of VIP-check answers that arrive outside an HTTP request (from the native player). */
	public static ApiResultParser<ApiResultKeepaliveInterval> getInstance() {
		return INSTANCE;
	}

	/**
	 * Parses a VIP-check answer ({"code", "sign", "data"}) into an ApiResultKeepaliveInterval, or
	 * returns null when the text cannot be parsed.
	 */
	public static ApiResult parse(String json) {
		try {
			return INSTANCE.parseResult("secure_check_vip.action", json);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Counts the patterns contained in the segments of the path; true as soon as
	 * the number of hits reaches the number of patterns.
	 * 
	 * @param path
	 * @param patterns
	 * @return
	 */
	private static boolean matchesAllSegments(String path, String... patterns) {
		if (path == null || patterns == null) {
			return false;
		}
		String[] segments = path.split("/");
		if (segments == null || segments.length <= 0) {
			return false;
		}
		int patternSize = patterns.length;

		int matchedResult = 0;
		for (String segment : segments) {
			for (String pattern : patterns) {
				// Hits are counted across segments, so one segment holding two patterns counts
				// twice, and a repeated pattern counts again. This can reach the total without
				// every pattern being present.
				if (segment.contains(pattern)) {
					matchedResult++;
				}
				if (matchedResult == patternSize) {
					return true;
				}
			}
		}
		return false;
	}
}
