/*
 * One page of the user's purchase records as parsed from the server. getList returns the stored
 * list itself and is null when the response had none.
 */
package com.ixrerix.tv.cinema.dao.model;

import java.util.ArrayList;

/**
 * 购买记录列表（分页）
 * 
 */
public class FilmOrderList extends BaseModel {

	private static final long serialVersionUID = 6023358419186003467L;

	/** 当前页，从1开始 */
	private int pageNo;
	/** 每页条数 */
	private int pageSize;
	/** 总条数 */
	private int totalRecords;
	/** 当前页数据 */
	private ArrayList<FilmOrderInfo> list;

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public ArrayList<FilmOrderInfo> getList() {
		return list;
	}

}
