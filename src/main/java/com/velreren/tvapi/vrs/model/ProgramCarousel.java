/*
 * Carousel program entry that converts into a tv2 Album, choosing an on-demand or a live form by
 * whether videoInfo has a non-empty videoId.
 */
package com.velreren.tvapi.vrs.model;

import java.util.List;

/**
 *@className:ProgramCarousel
 */
public class ProgramCarousel extends Model {
	public String id;
	public String name;
	public String imageUrl;
	public List<Long> channelIds;
	public String startTime;
	public String endTime;
	public Video videoInfo;

	/**
	 * Uses the same test as getAlbum, so a true result means getAlbum returns the on-demand form
	 * with isLive set to 0.
	 */
	public boolean isAlbum() {
		return videoInfo != null && videoInfo.videoId != null && !videoInfo.videoId.isEmpty();
	}

	public com.velreren.tvapi.tv2.model.Album getAlbum() {
		com.velreren.tvapi.tv2.model.Album album;
		if (videoInfo != null && videoInfo.videoId != null && !videoInfo.videoId.isEmpty()) {
			album = new com.velreren.tvapi.tv2.model.Album();
			album.name = this.name;
			album.pic = videoInfo.videoImageUrl;
			album.tvPic = videoInfo.videoImageUrl;
			album.tvQid = videoInfo.videoId;
			album.isSeries = videoInfo.isSeries;
			album.qpId = videoInfo.albumId;
			album.sourceCode = videoInfo.sourceId;
			album.chnId = videoInfo.videoChannelId;
			album.sliveTime = this.startTime;
			album.eliveTime = this.endTime;
			album.type = 0;
			album.isLive = 0;
			album.program_id = this.id;
			album.order = videoInfo.order;
		} else {
			// Live form: qpId, tvQid and program_id all come from this program's id, and
			// live_channelId is the first of channelIds, left unset when that list is null or
			// empty.
			album = new com.velreren.tvapi.tv2.model.Album();
			if (channelIds != null && channelIds.size() > 0) {
				album.live_channelId = String.valueOf(channelIds.get(0));
			}
			album.isLive = 1;
			album.name = this.name;
			album.type = 0;
			album.sliveTime = this.startTime;
			album.eliveTime = this.endTime;
			album.qpId = this.id;
			album.tvQid = this.id;
			album.program_id = this.id;
		}
		return album;
	}
}
