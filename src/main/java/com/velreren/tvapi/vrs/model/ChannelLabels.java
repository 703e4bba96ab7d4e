package com.velreren.tvapi.vrs.model;

import java.util.List;

/** Resources (labels) of one channel position. */
public class ChannelLabels extends Model {
	/**
	 * Fixed so serialized labels stay readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public List<MixinVideo> items;
}
