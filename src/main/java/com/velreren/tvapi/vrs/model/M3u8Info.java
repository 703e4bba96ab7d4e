package com.velreren.tvapi.vrs.model;

import java.util.List;

/** Play addresses of one video: the m3u8 URLs, the streams (vidl) and the head/tail marks. */
public class M3u8Info extends Model {
	/**
	 * Fixed so serialized play info stays readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public List<Vid> vidl;
	/** End of the opening titles, seconds. */
	public String head;
	/** Start of the closing titles, seconds. */
	public String tail;
	public String m3u;
	public String m3utx;
}
