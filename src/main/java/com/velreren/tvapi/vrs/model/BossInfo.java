/*
 * Serializable model holding a single status string, null until set.
 */
package com.velreren.tvapi.vrs.model;

public class BossInfo extends Model {

	public String status;

}
