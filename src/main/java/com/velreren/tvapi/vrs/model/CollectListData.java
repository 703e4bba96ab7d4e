/*
 * Holds a list of collected albums behind a setter and getter, plus public qidan_cnt and cnt
 * counts that start at zero.
 */
package com.velreren.tvapi.vrs.model;

import java.util.List;

public class CollectListData extends Model {
	private List<CollectAlbum> albums = null;
	
	public int qidan_cnt = 0;
	public int cnt = 0;

	public void setData(List<CollectAlbum> albums) {
		this.albums = albums;
	}

	public List<CollectAlbum> getCollectAlbums() {
		return albums;
	}
}
