/*
 * Play list page: background URL, image style, page count and size, a ChannelTable, and the albums
 * in plst.
 */
package com.velreren.tvapi.vrs.model;

import java.util.List;

/**
 * 播放单
 * 
 */
public class PlayListQipu extends Model {
	public String tvBackgroundUrl = "";
	public String imageStyle = "";
	public int pages = 0;
	public int size = 0;
	public ChannelTable channel = null;
	public List<PlayAlbum> plst = null;
	
}
