/*
 * Wraps one list of CodeStream entries. The getter returns the same ArrayList it was given, or
 * null before setCodeStreamList is called.
 */
package com.ixrerix.tv.cinema.dao.model;

import java.util.ArrayList;

/**
 * @category 数据实体类：具体电影码流清单
 */
public class CodeStreamList extends BaseModel {

	private static final long serialVersionUID = 5604547067686668967L;

	/**
	 * @category 数据模型：电影码流清单
	 */
	private ArrayList<CodeStream> codeStreamList;

	public ArrayList<CodeStream> getCodeStreamList() {
		return codeStreamList;
	}

	public void setCodeStreamList(ArrayList<CodeStream> codeStreamList) {
		this.codeStreamList = codeStreamList;
	}

}
