/*
 * Holds one playback log entry: the albumid, contid and tvid ids, with a start time and a duration
 * in milliseconds. There are only plain accessors, and nothing checks the ids or the times.
 */
package com.ixrerix.tv.cinema.dao.model;

/**
 * 播放日志实体类
 */
public class RecoderInfo extends BaseModel {

	private static final long serialVersionUID = 1651681068975471774L;

	/**
	 * 专辑ID
	 */
	private String albumid;

	/**
	 * 开始日志,毫秒数
	 */
	private long begintime;

	/**
	 * 散点ID
	 */
	private String contid;

	/**
	 * 时长日志,毫秒数
	 */
	private long timelength;

	/**
	 * 正片ID
	 */
	private String tvid;

	public String getAlbumid() {
		return albumid;
	}

	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}

	public long getBegintime() {
		return begintime;
	}

	public void setBegintime(long begintime) {
		this.begintime = begintime;
	}

	public String getContid() {
		return contid;
	}

	public void setContid(String contid) {
		this.contid = contid;
	}

	/**
	 * The entry ends at begintime plus timelength; for example, 1,000 + 5,000 = 6,000 ms. The
	 * class does not compute this end time.
	 */
	public long getTimelength() {
		return timelength;
	}

	public void setTimelength(long timelength) {
		this.timelength = timelength;
	}

	public String getTvid() {
		return tvid;
	}

	public void setTvid(String tvid) {
		this.tvid = tvid;
	}

}
