/*
 * Data holder pairing an AB key with its tag ID, both defaulting to empty strings.
 */
package com.velreren.tvapi.tv2.model;

import com.velreren.tvapi.vrs.model.Model;

/**
 * ab元素
 */
public class AbProp extends Model
{
    /** AB key值 */
	public String abKey;
    /** AB tag_id */
	public String tagId;

	public AbProp()
	{
		super();

		abKey = "";
		tagId = "";
	}
}
