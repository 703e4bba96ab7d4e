package com.velreren.tvapi.tv2.model;

import com.velreren.tvapi.vrs.model.Model;

/** One stream of an album: its definition name (vd) and video id. */
public class TVid extends Model {
	/**
	 * Fixed so serialized streams stay readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** Definition name, e.g. "300", "600", "720p", "1080p". */
	public String vd;
	public String vid;
}
