/*
 * The film navigation list parsed from the server, plus createData, which fills it with a fixed
 * set of placeholder films.
 */
package com.ixrerix.tv.cinema.dao.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影导航列表
 * 
 */
public class FilmList extends BaseModel {

	private static final long serialVersionUID = 2318830553473541796L;

	/** 占位影片个数 */
	private static final int PLACEHOLDER_COUNT = 4;

	/** 影片列表 */
	private ArrayList<FilmInfo> contentList;

	public List<FilmInfo> getContentList() {
		return contentList;
	}

	/**
	 * 无数据时生成占位影片（未上映、无Id），保证列表不为空
	 */
	public void createData() {
		// Replaces any list already held rather than adding to it.
		contentList = new ArrayList<FilmInfo>();
		// Always exactly PLACEHOLDER_COUNT entries, all identical.
		for (int i = 0; i < PLACEHOLDER_COUNT; i++) {
			FilmInfo info = new FilmInfo();
			// Ids are set to empty strings, not left null.
			info.setContentId("");
			info.setPreContentId("");
			info.setContentName("敬请期待");
			info.setPreContentName("敬请期待");
			info.setState(1);
			contentList.add(info);
		}
	}

}
