/*
 * Holds the polling code and the QR code image address as two plain strings, with no checks.
 * OrderInfo keeps the same pair, with the image field named qrcodeImgUrl.
 */
package com.ixrerix.tv.cinema.dao.model;

public class QrCode extends BaseModel {

	private static final long serialVersionUID = 8240108884955123679L;
	/**
	 * 轮询码
	 */
	private String pollingCode;

	/**
	 * 二维码图片地址
	 */
	private String qrimgurl;

	public String getPollingCode() {
		return pollingCode;
	}

	public void setPollingCode(String pollingCode) {
		this.pollingCode = pollingCode;
	}

	public String getQrimgurl() {
		return qrimgurl;
	}

	public void setQrimgurl(String qrimgurl) {
		this.qrimgurl = qrimgurl;
	}

}
