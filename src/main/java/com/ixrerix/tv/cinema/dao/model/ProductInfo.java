/*
 * Holds one product order for the personal page: product id and name, poster address, three
 * integer money amounts and a payment state. The amounts are stored as given; nothing here
 * computes needPay, discountPay and realPay from one another.
 */
package com.ixrerix.tv.cinema.dao.model;

/**
 * 我的-单个订单数据实体类
 * 
 */
public class ProductInfo extends BaseModel {

	private static final long serialVersionUID = -173327386403967557L;

	// 优惠金额
	private int discountPay;
	// 需付金额
	private int needPay;

	// 产品ID
	private String pId;

	// 产品名称
	private String pName;

	// 图片地址
	private String plaCardImgUrl;

	// 实付金额
	private int realPay;

	// （1 未支付 2表示已支付）
	private int state;

	public int getDiscountPay() {
		return discountPay;
	}

	public void setDiscountPay(int discountPay) {
		this.discountPay = discountPay;
	}

	public int getNeedPay() {
		return needPay;
	}

	public void setNeedPay(int needPay) {
		this.needPay = needPay;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getPlaCardImgUrl() {
		return plaCardImgUrl;
	}

	public void setPlaCardImgUrl(String plaCardImgUrl) {
		this.plaCardImgUrl = plaCardImgUrl;
	}

	public int getRealPay() {
		return realPay;
	}

	public void setRealPay(int realPay) {
		this.realPay = realPay;
	}

	/**
	 * 1 means unpaid and 2 means paid. An unset object reads 0, which is neither.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
