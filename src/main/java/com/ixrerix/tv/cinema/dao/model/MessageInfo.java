/*
 * One user message: its type, text, payment method and creation time. It is read-only once parsed,
 * since it has only getters.
 */
package com.ixrerix.tv.cinema.dao.model;

/**
 * 消息实体类
 * 
 */
public class MessageInfo extends BaseModel {

	private static final long serialVersionUID = -4421378722460592263L;

	/** 消息类型，用作图标level */
	private int type;
	/** 消息内容 */
	private String content;
	/** 支付方式，-1表示无 */
	private int payType;
	/** 生成时间，毫秒数 */
	private long generatetime;

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public int getPayType() {
		return payType;
	}

	public long getGeneratetime() {
		return generatetime;
	}

}
