/*
 * Holds one shared constant: a page length of 20 items.
 */
package com.ixrerix.tv.cinema.config;

public class DataConfig {

	/**
	 * 分页信息长度
	 */
	public static final int PAGE_SIZE = 20;
}
