/*
 * Serializable holder for three strings named l, m and s.
 */
package com.velreren.tvapi.vrs.model;

/**
 *
 *@className: IconList
 */
public class IconList extends Model {
	public String l;
	public String m;
	public String s;
}
