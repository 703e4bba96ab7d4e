/*
 * Gathers the facts an error dialog and its QR code show for one failure: error code, film,
 * product, price, pay source and log name. It also records this device's MAC and IP, fixed when
 * the object is made.
 */
package com.ixrerix.tv.cinema.dao.model;

import android.content.Context;

import com.ixrerix.tv.cinema.config.CinemaConfig;
import com.ixrerix.tv.cinema.utils.DeviceUtils;

/**
 * 错误提示信息，生成错误对话框及二维码（fastjson序列化全部getter，故不保存Context）
 * 
 */
public class ErrorMessage extends BaseModel {

	private static final long serialVersionUID = -2734405212380960275L;

	/** 错误码 */
	private String errorcode;
	/** 影片Id */
	private String contentId;
	/** 产品Id */
	private String productId;
	/** 价格，分 */
	private String price;
	/** 支付来源 */
	private String paySource;
	/** MAC地址 */
	private String mac;
	/** IP地址 */
	private String ip;
	/** 日志文件名 */
	private String log;

	/**
	 * 记录本机MAC及IP，启动时未取到则当场读取
	 */
	public ErrorMessage(Context context) {
		// Uses the MAC cached in CinemaConfig when one is set, and otherwise reads it from the
		// device through the Context. The Context is used only here and is not stored.
		mac = CinemaConfig.macNum != null ? CinemaConfig.macNum : DeviceUtils.getMacAddress(context);
		// The same fallback as for the MAC, but reading the local IP needs no Context.
		ip = CinemaConfig.IP != null ? CinemaConfig.IP : DeviceUtils.getLocalIP();
	}
	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPaySource() {
		return paySource;
	}

	public void setPaySource(String paySource) {
		this.paySource = paySource;
	}

	/**
	 * mac and ip have no setters, so they keep the values read in the constructor.
	 */
	public String getMac() {
		return mac;
	}

	public String getIp() {
		return ip;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

}
