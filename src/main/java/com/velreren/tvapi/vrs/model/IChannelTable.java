/*
 * Serializable table of channel items with id, num and image; the items list is null until
 * setItems stores it.
 */
package com.velreren.tvapi.vrs.model;

import java.util.List;

public class IChannelTable extends Model {
	public String id = "";
	public int num = 0;
	public String image = "";
	
	public List<IChannelItem> items = null;
	
	public void setItems(List<IChannelItem> list) {
		this.items = list;
	}
	
	public List<IChannelItem> getItems() {
		return items;
	}
}
