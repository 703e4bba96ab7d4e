/*
 * One trailer entry: the album and video ids used to play it, its title, its landscape image and
 * its length. The cpAlbumId and tvId pair is the same pair that ContentInfo's four-argument
 * constructor takes to describe a trailer.
 */
package com.ixrerix.tv.cinema.dao.model;

/**
 * 预告片（散点）实体类
 * 
 */
public class PrevueInfo extends BaseModel {

	private static final long serialVersionUID = 1957318246043412330L;

	/** 专辑Id */
	private String cpAlbumId;
	/** 视频Id */
	private String tvId;
	/** 视频名称 */
	private String tvName;
	/** 横图地址 */
	private String tvHorpic;
	/** 时长，秒 */
	private int timeLength;

	public String getCpAlbumId() {
		return cpAlbumId;
	}

	public String getTvId() {
		return tvId;
	}

	public String getTvName() {
		return tvName;
	}

	public String getTvHorpic() {
		return tvHorpic;
	}

	public int getTimeLength() {
		return timeLength;
	}

}
