/*
 * Holds the server's answer to whether one film is in the user's collection.
 */
package com.ixrerix.tv.cinema.dao.model;

/**
 * 是否收藏实体类
 * 
 */
public class CheckCollect extends BaseModel {

	private static final long serialVersionUID = 4630317952318853331L;

	/** 1表示已收藏，其他表示未收藏 */
	private int isCollect;

	public int getIsCollect() {
		return isCollect;
	}

}
