/*
 * Full description of one film for the detail and playback screens. It holds the content, album,
 * player-album and video ids, the poster, short and long descriptions, credits, genre, region,
 * language and length.
 */
package com.ixrerix.tv.cinema.dao.model;

/**
 * 影片详情/播放信息实体类
 * 
 */
public class VideoInfo extends BaseModel {

	private static final long serialVersionUID = 6113920457730916418L;

	/** 影片Id */
	private String contentId;
	/** 影片名 */
	private String contentName;
	/** 专辑Id */
	private String albumId;
	/** 播放器专辑Id */
	private String cpAlbumId;
	/** 视频Id */
	private String tvId;
	/** 海报地址 */
	private String plaCardImgUrl;
	/** 一句话简介 */
	private String shortDescription;
	/** 详细介绍 */
	private String contentDescription;
	/** 导演 */
	private String director;
	/** 编剧 */
	private String scriptWriter;
	/** 主演 */
	private String mainactor;
	/** 类型 */
	private String type;
	/** 地区 */
	private String area;
	/** 语言 */
	private String language;
	/** 时长，秒 */
	private int timeLength;

	public String getContentId() {
		return contentId;
	}

	public String getContentName() {
		return contentName;
	}

	/**
	 * Only contentName and the three playback ids (albumId, cpAlbumId, tvId) have setters. These
	 * are therefore the only fields that can be filled in or corrected after parsing, and
	 * everything else stays as the server sent it.
	 */
	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getCpAlbumId() {
		return cpAlbumId;
	}

	public void setCpAlbumId(String cpAlbumId) {
		this.cpAlbumId = cpAlbumId;
	}

	public String getTvId() {
		return tvId;
	}

	public void setTvId(String tvId) {
		this.tvId = tvId;
	}

	public String getPlaCardImgUrl() {
		return plaCardImgUrl;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public String getContentDescription() {
		return contentDescription;
	}

	public String getDirector() {
		return director;
	}

	public String getScriptWriter() {
		return scriptWriter;
	}

	public String getMainactor() {
		return mainactor;
	}

	public String getType() {
		return type;
	}

	public String getArea() {
		return area;
	}

	public String getLanguage() {
		return language;
	}

	public int getTimeLength() {
		return timeLength;
	}

}
