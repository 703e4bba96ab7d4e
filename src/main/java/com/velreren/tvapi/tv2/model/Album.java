package com.velreren.tvapi.tv2.model;

import com.velreren.tvapi.vrs.model.Model;

import java.util.List;

/** An album (film or series) as the tv2 album-detail API answers it. */
public class Album extends Model {
	/**
	 * Fixed so serialized albums stay readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** Album id (qipu). */
	public String qpId;
	/** Tv id (qipu) of the video this album entry plays. */
	public String tvQid;
	/** Video id of the default stream. */
	public String vid;
	public String name;
	public String pic;
	public String tvPic;
	public int chnId;
	/** Length in seconds. */
	public String len;
	/** Streams the video has, one per definition. */
	public List<TVid> vidl;
	public int isSeries;
	public String sourceCode;
	public String sliveTime;
	public String eliveTime;
	public int type;
	public int isLive;
	public String program_id;
	public String live_channelId;
	public int order;
	/** 1 when the video needs a VIP membership. */
	public int vipType;
	/** 1 when the video can be bought on its own. */
	public int purchase;

	/**
	 * Only the exact value 1 counts; 0 or any other number reads as not VIP.
	 */
	public boolean isVipVideo() {
		return vipType == 1;
	}

	/**
	 * Only 1 means purchasable; any other value reads as false.
	 */
	public boolean isPurchase() {
		return purchase == 1;
	}
}
