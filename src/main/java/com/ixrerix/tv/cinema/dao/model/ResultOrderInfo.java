/*
 * Result of an order query: the product id, the pay source index, and the start and end of the
 * purchased period. It is read-only once parsed.
 */
package com.ixrerix.tv.cinema.dao.model;

/**
 * 订单查询结果实体类
 * 
 */
public class ResultOrderInfo extends BaseModel {

	private static final long serialVersionUID = 3360751290616370946L;

	/** 产品Id */
	private String pId;
	/** 支付来源，PaySource序号 */
	private int paySourceId;
	/** 生效时间，毫秒数 */
	private long startTime;
	/** 失效时间，毫秒数 */
	private long endTime;

	public String getpId() {
		return pId;
	}

	public int getPaySourceId() {
		return paySourceId;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

}
