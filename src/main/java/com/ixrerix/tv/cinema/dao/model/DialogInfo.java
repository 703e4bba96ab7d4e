/*
 * Pairs an image resource ID with a text resource ID for a dialog. The constructor sets both, and
 * the setters can change them later.
 */
package com.ixrerix.tv.cinema.dao.model;

public class DialogInfo extends BaseModel {

	/**
	 * 载入的图片资源
	 */
	private int imgResId;

	/**
	 * 描述文本资源
	 */
	private int txtResId = -1;

	public DialogInfo(int imgResId, int txtResId) {
		super();
		this.imgResId = imgResId;
		this.txtResId = txtResId;
	}

	public int getImgResId() {
		return imgResId;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	public int getTxtResId() {
		return txtResId;
	}

	public void setTxtResId(int txtResId) {
		this.txtResId = txtResId;
	}

}
