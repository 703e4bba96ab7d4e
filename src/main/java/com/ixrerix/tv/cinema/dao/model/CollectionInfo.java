/*
 * Holds one collected title: its ids, poster address and area, plus the raw filmState and isPay
 * codes from which its FilmType is derived.
 */
package com.ixrerix.tv.cinema.dao.model;

import com.ixrerix.tv.cinema.dao.rule.FilmType;

/**
 * 收藏电影实体类
 * 
 */
public final class CollectionInfo extends BaseModel {

	private static final long serialVersionUID = -5531152997668786978L;

	/**
	 * 专辑ID
	 */
	private String contentId;

	/**
	 * 专辑名称
	 */
	private String contentName;

	/**
	 * 图片地址
	 */
	private String plaCardImgUrl;

	/**
	 * 散点 1：电影 2:专辑
	 */
	private int type;

	/**
	 * UI边框类型：已购、未购或下架
	 */
	private FilmType filmType;

	/**
	 * 地址
	 */
	private String area;

	/**
	 * 2表示上架，其他表示下架
	 */
	private int filmState;

	/**
	 * 1表示已购，其他表示未购
	 */
	private int isPay;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Recomputes filmType on every call, so any stored value is ignored. filmState 2 with isPay 1
	 * gives PAID, and filmState 2 with isPay 0 gives UNPAID. Any other filmState, such as 0, gives
	 * OFFLINE whatever isPay holds.
	 */
	public FilmType getFilmType() {
		if (this.filmState == 2) {
			if (this.isPay == 1) {
				this.filmType = FilmType.PAID;
			} else {
				this.filmType = FilmType.UNPAID;
			}
		} else {
			this.filmType = FilmType.OFFLINE;
		}
		return filmType;
	}

	/**
	 * A value stored here lasts only until the next getFilmType call replaces it.
	 */
	public void setFilmType(FilmType filmType) {
		this.filmType = filmType;
	}

	public String getPlaCardImgUrl() {
		return plaCardImgUrl;
	}

	public void setPlaCardImgUrl(String plaCardImgUrl) {
		this.plaCardImgUrl = plaCardImgUrl;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getFilmState() {
		return filmState;
	}

	public void setFilmState(int filmState) {
		this.filmState = filmState;
	}

	public int getIsPay() {
		return isPay;
	}

	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}
}
