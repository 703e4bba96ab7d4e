/*
 * Describes one playable stream of a title: ids, names, state, type, and a verId from which the
 * label and icon IDs are derived. The two UI getters fill both IDs from verId the first time
 * either one reads 0, and keep them afterwards.
 */
package com.ixrerix.tv.cinema.dao.model;

import com.ixrerix.tv.cinema.R;

/**
 * @category 数据实体类：具体电影码流
 */
public class CodeStream extends BaseModel {

	private static final long serialVersionUID = -7842195123140492302L;
	/**
	 * 数据模型：播放节目sId
	 */
	private String albumId;

	/**
	 * 数据模型：关联tvId，具体集号ID
	 */
	private String tvId;

	/**
	 * 数据模型：电影ID
	 */
	private String vId;

	/**
	 * 数据模型：专辑名称
	 */
	private String albumName;

	/**
	 * 数据模型：具体集名称
	 */
	private String tvName;

	/**
	 * 数据模型：播放状态(0表示是否准备完毕)
	 */
	private int state = 0;

	/**
	 * 数据模型：直播ID or 点播ID
	 */
	private int type;

	/**
	 * 数据模型：任意类型参数，主要用于往上层抛值
	 */
	private String cpAlbumId;

	/**
	 * @category UI数据模型：码流显示名字
	 */
	private int codeNameId;
	/**
	 * @category UI数据模型：码流显示图片
	 */
	private int codeImgResId;

	/**
	 * updateCodeData uses this to choose the label and the icon. Changing it after a getter has
	 * filled them does not refresh them.
	 */
	private int verId;

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getTvId() {
		return tvId;
	}

	public void setTvId(String tvId) {
		this.tvId = tvId;
	}

	public String getvId() {
		return vId;
	}

	public void setvId(String vId) {
		this.vId = vId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getTvName() {
		return tvName;
	}

	public void setTvName(String tvName) {
		this.tvName = tvName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCpAlbumId() {
		return cpAlbumId;
	}

	public void setCpAlbumId(String cpAlbumId) {
		this.cpAlbumId = cpAlbumId;
	}

	/**
	 * A value of 0 means not yet derived. The first call runs updateCodeData, which also fills
	 * codeImgResId, so later calls return the stored value.
	 */
	public int getCodeNameId() {
		if (codeNameId != 0) {
			return codeNameId;
		} else {
			updateCodeData();
			return codeNameId;
		}
	}

	public void setCodeNameId(int codeNameId) {
		this.codeNameId = codeNameId;
	}

	/**
	 * Deriving here also overwrites codeNameId, even a value set by setCodeNameId. Setting either
	 * field back to 0 makes the next read derive both again.
	 */
	public int getCodeImgResId() {
		if (codeImgResId != 0) {
			return codeImgResId;
		} else {
			updateCodeData();
			return codeImgResId;
		}
	}

	/**
	 * Example: verId 5 gives play_clarity_1080P with selector_stream_fhd, and verId 10 gives
	 * play_clarity_languang with selector_stream_uhd.
	 */
	private void updateCodeData() {
		switch (verId) {
		case 2:
			this.setCodeNameId(R.string.play_clarity_320P);
			this.setCodeImgResId(R.drawable.selector_stream_hd);

			break;
		case 3:
			this.setCodeNameId(R.string.play_clarity_480P);
			this.setCodeImgResId(R.drawable.selector_stream_hd);
			break;
		case 4:
			this.setCodeNameId(R.string.play_clarity_720P);
			this.setCodeImgResId(R.drawable.selector_stream_hd);
			break;
		case 5:
			this.setCodeNameId(R.string.play_clarity_1080P);
			this.setCodeImgResId(R.drawable.selector_stream_fhd);
			break;
		case 10:
			this.setCodeNameId(R.string.play_clarity_languang);
			this.setCodeImgResId(R.drawable.selector_stream_uhd);

			break;

		// Any other verId, including the unset 0, falls back to the 720P label and the hd icon.
		default:
			this.setCodeNameId(R.string.play_clarity_720P);
			this.setCodeImgResId(R.drawable.selector_stream_hd);

			break;
		}
	}

	public void setCodeImgResId(int codeImgResId) {
		this.codeImgResId = codeImgResId;
	}

	public int getVerId() {
		return verId;
	}

	public void setVerId(int verId) {
		this.verId = verId;
	}

}
