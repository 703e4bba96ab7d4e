/*
 * fastjson type token that decodes a JSON object into an insertion-ordered map of ProgramCarousel
 * lists per key.
 */
package com.velreren.tvapi.vrs.filter;

import com.alibaba.fastjson.TypeReference;
import com.velreren.tvapi.vrs.model.ProgramCarousel;

import java.util.LinkedHashMap;
import java.util.List;

@SuppressWarnings("serial")
final class ProgramCarouselReference
        extends TypeReference<LinkedHashMap<String, List<ProgramCarousel>>> {
}
