/*
 * One page of history albums: total and pageNum counts plus the records list, which the setter and
 * getter access directly.
 */
package com.velreren.tvapi.vrs.model;

import java.util.List;

public class HistoryALbumForUser extends Model {
	public int total = 0;
	public int pageNum = 0;
	public List<HistoryAlbum> records = null;
	
	public void setRecords(List<HistoryAlbum> records) {
		this.records = records;
	}
	
	public List<HistoryAlbum> getRecords() {
		return records;
	}
}
