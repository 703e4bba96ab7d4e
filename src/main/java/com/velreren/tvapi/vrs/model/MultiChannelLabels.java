/*
 * Wraps one ChannelLabels object, set by setData and returned by getChannelLabels.
 */
package com.velreren.tvapi.vrs.model;

public class MultiChannelLabels extends Model {
	public ChannelLabels data;

	public void setData(ChannelLabels data) {
		this.data = data;
	}

	public ChannelLabels getChannelLabels() {
		return data;
	}
}
