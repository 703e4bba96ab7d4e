/*
 * Serializable live album record whose strings default to empty and whose purType and boss default
 * to zero.
 */
package com.velreren.tvapi.vrs.model;

public class LiveAlbum extends Model {
	public String id = "";
	public String name = "";
	public String type = "";
	public String liveType = "";
	public String duration = "";
	public String vid = "";
	public int purType = 0;
	
	public int boss = 0;
}
