/*
 * Serializable holder for two strings, t and date, both null by default.
 */
package com.velreren.tvapi.vrs.model;

public class DeadLine extends Model {
	public String t = null;
	public String date = null;
}
