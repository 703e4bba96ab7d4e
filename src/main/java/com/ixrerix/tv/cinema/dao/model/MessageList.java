/*
 * One page of user messages as parsed from the server. getList returns the stored list itself and
 * is null when the response had none.
 */
package com.ixrerix.tv.cinema.dao.model;

import java.util.ArrayList;

/**
 * 消息列表（分页）
 * 
 */
public class MessageList extends BaseModel {

	private static final long serialVersionUID = -7378411929468300215L;

	/** 当前页，从1开始 */
	private int pageNo;
	/** 每页条数 */
	private int pageSize;
	/** 总条数 */
	private int totalRecords;
	/** 当前页数据 */
	private ArrayList<MessageInfo> list;

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public ArrayList<MessageInfo> getList() {
		return list;
	}

}
