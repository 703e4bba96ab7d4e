/*
 * Holds a play-authorization record: bill code, start and end times, poster address, payment
 * source, payment time and the amount actually paid. Each accessor reads or writes its field with
 * no checks and no derived values.
 */
package com.ixrerix.tv.cinema.dao.model;

public class PlayAuthInfo extends BaseModel {

	private static final long serialVersionUID = -1744406116212481745L;

	/**
	 * 计费号
	 */
	private String billCode;

	/**
	 * 失效时间
	 */
	private long endtime;

	/**
	 * 海报地址
	 */
	private String himgurl;

	/**
	 * 支付来源
	 */
	private int paySource;

	/**
	 * 支付时间
	 */
	private long payTime;

	/**
	 * 实际支付金额
	 */
	private float realPay;

	/**
	 * 生效时间
	 */
	private long starttime;

	public String getBillCode() {
		return billCode;
	}

	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}

	/**
	 * The accessor names keep the lowercase field names, getEndtime and getStarttime, rather than
	 * getEndTime.
	 */
	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public String getHimgurl() {
		return himgurl;
	}

	public void setHimgurl(String himgurl) {
		this.himgurl = himgurl;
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
	 * This is a float, unlike the int money fields in ProductInfo.
	 */
	public float getRealPay() {
		return realPay;
	}

	public void setRealPay(float realPay) {
		this.realPay = realPay;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

}
