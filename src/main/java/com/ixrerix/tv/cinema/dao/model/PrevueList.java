/*
 * Wraps one ArrayList of PrevueInfo entries. getList returns the stored list itself, or null
 * before setList is called.
 */
package com.ixrerix.tv.cinema.dao.model;

import java.util.ArrayList;

/**
 * 散点列表
 * 
 */
public class PrevueList extends BaseModel {

	private static final long serialVersionUID = 8825749666260614716L;

	private ArrayList<PrevueInfo> list;

	public ArrayList<PrevueInfo> getList() {
		return list;
	}

	public void setList(ArrayList<PrevueInfo> list) {
		this.list = list;
	}

}
