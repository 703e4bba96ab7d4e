/*
 * Holds the polling code and QR code image address for an order. QrCode carries the same pair,
 * with the image field named qrimgurl.
 */
package com.ixrerix.tv.cinema.dao.model;

public class OrderInfo extends BaseModel {

	private static final long serialVersionUID = -8054079038906746934L;

	private String pollingCode;

	private String qrcodeImgUrl;

	public String getPollingCode() {
		return pollingCode;
	}

	public void setPollingCode(String pollingCode) {
		this.pollingCode = pollingCode;
	}

	public String getQrcodeImgUrl() {
		return qrcodeImgUrl;
	}

	public void setQrcodeImgUrl(String qrcodeImgUrl) {
		this.qrcodeImgUrl = qrcodeImgUrl;
	}

}
