/*
 * Film details handed between the detail, playback and payment screens, in either the film form or
 * the trailer form.
 */
package com.ixrerix.tv.cinema.dao.model;

/**
 * 跳转详情、播放、支付界面时传递的影片信息
 * <p>正片用contentId，预告片用cpAlbumId+tvId</p>
 */
public class ContentInfo extends BaseModel {

	private static final long serialVersionUID = -3185640919837526127L;

	/** 影片Id */
	private String contentId;
	/** 影片名 */
	private String contentName;
	/** 专辑Id（预告片） */
	private String cpAlbumId;
	/** 视频Id（预告片） */
	private String tvId;
	/** true表示正片，false表示预告片 */
	private boolean isFilm;

	/**
	 * isFilm stays false here, so this form describes a trailer unless setIsFilm(true) is called
	 * afterwards.
	 */
	public ContentInfo(String contentId, String contentName) {
		this.contentId = contentId;
		this.contentName = contentName;
	}

	public ContentInfo(String contentId, String contentName, boolean isFilm) {
		this.contentId = contentId;
		this.contentName = contentName;
		this.isFilm = isFilm;
	}

	/**
	 * contentId stays null in this form. Note the argument order: cpAlbumId comes first, while the
	 * other two constructors start with contentId.
	 */
	public ContentInfo(String cpAlbumId, String tvId, String contentName, boolean isFilm) {
		this.cpAlbumId = cpAlbumId;
		this.tvId = tvId;
		this.contentName = contentName;
		this.isFilm = isFilm;
	}

	public String getContentId() {
		return contentId;
	}

	public String getContentName() {
		return contentName;
	}

	public String getCpAlbumId() {
		return cpAlbumId;
	}

	public String getTvId() {
		return tvId;
	}

	public boolean isFilm() {
		return isFilm;
	}

	public void setIsFilm(boolean isFilm) {
		this.isFilm = isFilm;
	}

}
