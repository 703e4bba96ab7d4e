package com.velreren.video.player.data;

import java.io.Serializable;

/**
 * Playback details are Serializable, so implementations must keep their fields serializable.
 */
public interface IPlaybackInfo extends Serializable {
	
	/**
	 * @return Definition
	 */
	Definition getDefinition();

	/**
	 * @return album ID
	 */
	String getAlbumId();
	
	/**
	 * @return tvId
	 */
	String getTvId();

	/**
	 * @return vid
	 */
	String getVid();

	/**
	 * @return video source
	 */
	int getVideoSource();
}
