/*
 * Bundles two FilmList references, one for films and one for prevues, so both travel together as
 * one object. The constructor takes them in that order, and either one can be replaced later
 * through its setter.
 */
package com.ixrerix.tv.cinema.dao.model;

/**
 * 封装电影与散点的信息
 * 
 */
public class MainIntentInfo extends BaseModel {

	private FilmList mFilmListData;
	private FilmList mPrevueListData;

	public MainIntentInfo(FilmList mFilmListData, FilmList mPrevueListData) {
		super();
		this.mFilmListData = mFilmListData;
		this.mPrevueListData = mPrevueListData;
	}

	public FilmList getmFilmListData() {
		return mFilmListData;
	}

	public void setmFilmListData(FilmList mFilmListData) {
		this.mFilmListData = mFilmListData;
	}

	public FilmList getmPrevueListData() {
		return mPrevueListData;
	}

	public void setmPrevueListData(FilmList mPrevueListData) {
		this.mPrevueListData = mPrevueListData;
	}

}
