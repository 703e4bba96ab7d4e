/*
 * Holds credits as three lists of names: directors, main actors and other actors.
 */
package com.velreren.tvapi.tv2.model;

import com.velreren.tvapi.vrs.model.Model;

import java.util.List;

/** Cast of an episode. */
public class Cast extends Model {
	private static final long serialVersionUID = 1L;

	public List<String> director;
	public List<String> mainActor;
	public List<String> actor;
}
