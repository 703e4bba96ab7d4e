package com.velreren.tvapi.vrs.model;


/** A play-history entry. */
public class HistoryAlbum extends Model {
	/**
	 * Fixed so serialized entries stay readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public String albumId;
	public String tvId;
	public String name;
	/** Resume point, seconds. */
	public String videoPlayTime;
}
