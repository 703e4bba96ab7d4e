/*
 * Plain id and name pair for one daily-information label.
 */
package com.velreren.tvapi.vrs.model;


/** A daily-information label. */
public class DailyLabel extends Model {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
}
