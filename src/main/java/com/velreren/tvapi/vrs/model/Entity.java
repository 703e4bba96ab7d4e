/*
 * Serializable record of an id, several score strings, a watch time and an integer source.
 */
package com.velreren.tvapi.vrs.model;

/**
 *
 *@className: Entity
 */
public class Entity extends Model {
	public String id;
	
	public String scored;
	public String dscore;
	public String pscore;
	public String iscore;
	
	public String watchTime;
	public int source;
}
