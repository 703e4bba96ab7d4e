/*
 * Recommended item with its own id, album and tv ids, name and picture.
 */
package com.velreren.tvapi.vrs.model;


/** A recommended video. */
public class MixinVideo extends Model {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String albumId;
	public String tvId;
	public String pic;
}
