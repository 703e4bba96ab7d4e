/*
 * Holds one film order: bill code, content id and name, poster address, timing values, offline and
 * past-due codes, and payment source and time. Its FilmType is not stored input; it is derived
 * from isDown and countDownTime on each read.
 */
package com.ixrerix.tv.cinema.dao.model;

import com.ixrerix.tv.cinema.dao.rule.FilmType;

/**
 * 电影单个订单实体类
 * 
 */
public class FilmOrderInfo extends BaseModel {

	private static final long serialVersionUID = -6660081633299093903L;
	
	/** 订单号 */
	private String billCode;
	/** 电影ID */
	private String contentId;
	/** 电影名称 */
	private String contentName;
	/** 倒计时时间 */
	private long countDownTime;
	/** 图片Url */
	private String imgUrl;
	/**专辑下架时间 **/
	private long endTime;
	/**是否下架 1 表示未下架 0表示下架**/
	private int isDown;

	/**
	 * 是否逾期 1表示在线付费 2表示逾期未支付
	 */
	private int isPastDue;

	/**
	 * 电影订单类型
	 */
	private FilmType filmType;
	/**
	 * 支付途径,广电App=3， 扫码=1
	 */
	private int paySource;
	/**
	 * 成功支付时间
	 */
	private long payTime;

	public String getBillCode() {
		return billCode;
	}

	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}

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

	public long getCountDownTime() {
		return countDownTime;
	}

	public void setCountDownTime(long countDownTime) {
		this.countDownTime = countDownTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getIsPastDue() {
		return isPastDue;
	}

	public void setIsPastDue(int isPastDue) {
		this.isPastDue = isPastDue;
	}

	public int getPaySource() {
		return paySource;
	}

	public void setPaySource(int paySource) {
		this.paySource = paySource;
	}

	public long getPayTime() {
		return payTime;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}

	/**
	 * A value of 1 lets getFilmType return PAID or UNPAID, while 0 forces OFFLINE.
	 */
	public int getIsDown() {
		return isDown;
	}

	public void setIsDown(int isDown) {
		this.isDown = isDown;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * isDown 0 gives OFFLINE before the countdown is checked. Because isDown defaults to 0, an
	 * order whose isDown was never set reads OFFLINE. Otherwise countDownTime 3600 gives PAID, and
	 * 0 or any negative value gives UNPAID. isPastDue and payTime play no part.
	 */
	public FilmType getFilmType() {
		if (this.isDown == 0) {
			this.filmType = FilmType.OFFLINE;
		} else {
			if (countDownTime > 0) {
				this.filmType = FilmType.PAID;
			} else {
				this.filmType = FilmType.UNPAID;
			}
		}
		return filmType;
	}

	/**
	 * The next getFilmType call overwrites this value.
	 */
	public void setFilmType(FilmType filmType) {
		this.filmType = filmType;
	}
}
