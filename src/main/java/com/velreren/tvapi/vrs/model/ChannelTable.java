package com.velreren.tvapi.vrs.model;


/** A channel of a play list. */
public class ChannelTable extends Model {
	/**
	 * Fixed so serialized channels stay readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
}
