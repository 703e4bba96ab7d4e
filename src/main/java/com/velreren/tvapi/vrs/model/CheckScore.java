/*
 * Serializable holder for a resource's id, type, score list and sns_score.
 */
package com.velreren.tvapi.vrs.model;

import java.util.List;

/**
 *
 *@className: CheckScore
 */
public class CheckScore extends Model {
	public String resourceId;
	public String resourceType;
	public List<String> score;
	public String sns_score;
	
}
