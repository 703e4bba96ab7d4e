/*
 * Result holder that pairs ApiResult's server code and message with lists of carousel programmes
 * grouped under string keys.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.ProgramCarousel;

import java.util.LinkedHashMap;
import java.util.List;
import com.velreren.video.api.ApiResult;

/** Carousel programmes, by channel. */
public class ApiResultProgramListCarousel extends ApiResult {
	private static final long serialVersionUID = 1L;

	/**
	 * LinkedHashMap keeps the keys in the order the parser inserted them.
	 */
	public LinkedHashMap<String, List<ProgramCarousel>> programMap;
}
