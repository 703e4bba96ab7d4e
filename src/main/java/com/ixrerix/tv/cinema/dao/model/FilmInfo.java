/*
 * Holds one navigation entry for a film: ids and names for the content and the content before it,
 * a poster address, a contentList kept as a single String, and integer state and type codes.
 * Nothing is derived; each accessor reads or writes its field directly.
 */
package com.ixrerix.tv.cinema.dao.model;

/**
 * 电影导航实体类
 * 
 */
public class FilmInfo extends BaseModel {

	private static final long serialVersionUID = 3827943880559654824L;
	
	/** Id */
	private String contentId;
	/** 前置Id */
	private String preContentId;
	/** 片源状态 0表示片源正常 1表示未上映 2表示下架 3表示已过期 */
	private int state;
	/** 自定义 1表示热片 2表示预告片 */
	private int type;
	/** 内容列表 */
	private String contentList;
	/** 电影名 */
	private String contentName;
	/** 前置电影名 */
	private String preContentName;
	/** 图片Url */
	private String plaCardImgUrl;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getPreContentId() {
		return preContentId;
	}

	public void setPreContentId(String preContentId) {
		this.preContentId = preContentId;
	}

	public String getContentList() {
		return contentList;
	}

	public void setContentList(String contentList) {
		this.contentList = contentList;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getPlaCardImgUrl() {
		return plaCardImgUrl;
	}

	public void setPlaCardImgUrl(String plaCardImgUrl) {
		this.plaCardImgUrl = plaCardImgUrl;
	}

	public String getPreContentName() {
		return preContentName;
	}

	public void setPreContentName(String preContentName) {
		this.preContentName = preContentName;
	}

	/**
	 * Uses the 0 to 3 codes listed on the field. An unset object reads 0, the normal state.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Types 1 and 2 equal CinemaConfig.FILM_TYPE_HOT and FILM_TYPE_PREVUE. An unset object reads
	 * 0, which is neither.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
