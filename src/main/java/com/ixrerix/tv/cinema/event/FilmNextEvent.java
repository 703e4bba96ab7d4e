/*
 * Next-film event carrying one isHot flag, set at construction but changeable later through
 * setIsHot.
 */
package com.ixrerix.tv.cinema.event;

/**
 * 跳转到下一场电影
 */
public class FilmNextEvent extends BaseEvent {
	/**是否是点播*/
	private boolean isHot;

	public FilmNextEvent(boolean isHot) {
		this.isHot = isHot;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setIsHot(boolean isHot) {
		this.isHot = isHot;
	}
}
