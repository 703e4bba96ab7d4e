/*
 * fastjson type token that decodes a JSON object into an insertion-ordered map of
 * MultiChannelLabels.
 */
package com.velreren.tvapi.vrs.filter;

import com.alibaba.fastjson.TypeReference;
import com.velreren.tvapi.vrs.model.MultiChannelLabels;

import java.util.LinkedHashMap;

@SuppressWarnings("serial")
final class MultiChannelLabelsReference
        extends TypeReference<LinkedHashMap<String, MultiChannelLabels>> {
}
