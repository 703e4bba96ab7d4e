/*
 * Favourite entry holding album and tv ids, name and picture, all as strings.
 */
package com.velreren.tvapi.vrs.model;


/** A favourite album. */
public class CollectAlbum extends Model {
	private static final long serialVersionUID = 1L;

	public String albumId;
	public String tvId;
	public String name;
	public String pic;
}
