/*
 * One page of the user's collection as parsed from the server. Only getters exist, and getList
 * returns the stored list itself, which is null if the response carried none.
 */
package com.ixrerix.tv.cinema.dao.model;

import java.util.ArrayList;

/**
 * 收藏列表（分页）
 * 
 */
public class CollectionList extends BaseModel {

	private static final long serialVersionUID = -2215829081657421360L;

	/** 当前页，从1开始 */
	private int pageNo;
	/** 每页条数 */
	private int pageSize;
	/** 总条数 */
	private int totalRecords;
	/** 当前页数据 */
	private ArrayList<CollectionInfo> list;

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public ArrayList<CollectionInfo> getList() {
		return list;
	}

}
