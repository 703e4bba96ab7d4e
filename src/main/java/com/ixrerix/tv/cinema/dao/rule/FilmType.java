package com.ixrerix.tv.cinema.dao.rule;

/**
 * 影片类型枚举
 */
public enum FilmType {
	/** 已交费节目 */
	PAID,
	/** 未交费节目 */
	UNPAID,
	/** 离线下载节目 */
	OFFLINE;

}
