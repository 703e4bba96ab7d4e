package com.velreren.tvapi.vrs.model;

import java.util.List;

/** A province of the weather area list. */
public class Province extends Model {
	/**
	 * Fixed so serialized provinces stay readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public List<String> cities;
}
