/*
 * Serializable channel item whose integer flags are read through helpers. isTop() is true for any
 * nonzero isTop. getIChannelType maps type 1 to RECOMMEND and every other value, including the
 * default 0, to PLAYLIST.
 */
package com.velreren.tvapi.vrs.model;

import com.velreren.tvapi.types.RecommendType;

public class IChannelItem extends Model {
    public static final int HORICAONTAL_LAYOUT = 1;
    public static final int VIRTUAL_LAYOUT = 2;
	public String id = "";
	public String title = "";
	public String image = "";
	public int style = 0;
	public int isTop = 0;
	public int type = 0;
	
	public String channelId = "";
	public String plId = "";
	public String itemImageUrl = "";
	
	public boolean isTop() {
		return isTop != 0;
	}
	
	public RecommendType getIChannelType() {
		return  type == 1 ? RecommendType.RECOMMEND : RecommendType.PLAYLIST;
	}
}
