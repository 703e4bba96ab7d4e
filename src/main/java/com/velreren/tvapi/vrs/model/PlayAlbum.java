package com.velreren.tvapi.vrs.model;


/** An album of a play list. */
public class PlayAlbum extends Model {
	/**
	 * Fixed so serialized albums stay readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public String albumId;
	public String tvId;
	public String name;
	public String pic;
}
