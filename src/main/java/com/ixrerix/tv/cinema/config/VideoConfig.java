/*
 * Maps each of ten player Definition values to a display label and to an icon ID. Static
 * initializers fill both maps once, when the class loads. Both maps are public mutable HashMaps,
 * so a put from anywhere changes what every caller sees.
 */
package com.ixrerix.tv.cinema.config;

import com.ixrerix.tv.cinema.R;
import com.velreren.video.player.data.Definition;

import java.util.HashMap;

public class VideoConfig {

	public static final HashMap<Definition, String> DEFINITION_NAMES;
	static {
		// A lookup of a Definition that is absent here returns null, so the caller gets no label.
		DEFINITION_NAMES = new HashMap<Definition, String>();
		DEFINITION_NAMES.put(Definition.DEFINITON_HIGH, "流畅");
		DEFINITION_NAMES.put(Definition.DEFINITON_720P, "高清");
		DEFINITION_NAMES.put(Definition.DEFINITON_720P_DOLBY, "高清_杜比");
		DEFINITION_NAMES.put(Definition.DEFINITON_720P_H265, "高清_H265");
		DEFINITION_NAMES.put(Definition.DEFINITON_1080P, "超清");
		DEFINITION_NAMES.put(Definition.DEFINITON_1080P_DOLBY, "超清_杜比");
		DEFINITION_NAMES.put(Definition.DEFINITON_1080P_H265, "超清_H265");
		DEFINITION_NAMES.put(Definition.DEFINITON_4K, "极清");
		DEFINITION_NAMES.put(Definition.DEFINITON_4K_DOLBY, "极清_杜比");
		DEFINITION_NAMES.put(Definition.DEFINITON_4K_H265, "极清_H265");
	}

	public static final HashMap<Definition, Integer> DEFINITION_PIC_RESIDS;// 清晰度图标
	static {
		// The ten definitions share three icons: HIGH and the 720P variants use
		// selector_stream_hd, the 1080P variants use selector_stream_fhd, and the 4K variants use
		// selector_stream_uhd. A missing key returns null, which throws NullPointerException if it
		// is unboxed to int.
		DEFINITION_PIC_RESIDS = new HashMap<Definition, Integer>();
		DEFINITION_PIC_RESIDS.put(Definition.DEFINITON_HIGH,
				R.drawable.selector_stream_hd);
		DEFINITION_PIC_RESIDS.put(Definition.DEFINITON_720P,
				R.drawable.selector_stream_hd);
		DEFINITION_PIC_RESIDS.put(Definition.DEFINITON_720P_DOLBY,
				R.drawable.selector_stream_hd);
		DEFINITION_PIC_RESIDS.put(Definition.DEFINITON_720P_H265,
				R.drawable.selector_stream_hd);
		DEFINITION_PIC_RESIDS.put(Definition.DEFINITON_1080P,
				R.drawable.selector_stream_fhd);
		DEFINITION_PIC_RESIDS.put(Definition.DEFINITON_1080P_DOLBY,
				R.drawable.selector_stream_fhd);
		DEFINITION_PIC_RESIDS.put(Definition.DEFINITON_1080P_H265,
				R.drawable.selector_stream_fhd);
		DEFINITION_PIC_RESIDS.put(Definition.DEFINITON_4K,
				R.drawable.selector_stream_uhd);
		DEFINITION_PIC_RESIDS.put(Definition.DEFINITON_4K_DOLBY,
				R.drawable.selector_stream_uhd);
		DEFINITION_PIC_RESIDS.put(Definition.DEFINITON_4K_H265,
				R.drawable.selector_stream_uhd);
	}
	
}
