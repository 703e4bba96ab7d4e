package com.velreren.video.player.data;

import com.velreren.video.api.ApiException;

import java.util.List;

/**
 * The Interface DataSource, acts as a data source to provide and load album
 * information.
 */
public interface DataSource {

	/**
	 * The listener interface for receiving dataService events. The class that
	 * is interested in processing a dataService event implements this
	 * interface, and the object created with that class is registered with a
	 * component using the component's DataListener method. When the
	 * dataService event occurs, that object's appropriate method is invoked.
	 */
	public interface DataListener {

		/**
		 * Callback when playback info is successfully load and prepared.
		 *
		 * @param video the video info
		 */
		void onPlaybackInfo(PlaybackInfo video);

		/**
		 * Callback when failed to load data.
		 *
		 * @param video the video info
		 * @param errorCode the error code
		 * @param errorMessage the error message
		 * @param exception the exception
		 */
		void onError2(PlaybackInfo video, String errorCode, String errorMessage, ApiException exception);

		/**
		 * Callback when video head-tail time is parsed.
		 *
		 * @param head the time position of head
		 * @param tail the time position of tail
		 */
		void onHeadTail(int head, int tail);

		/**
		 * Callback when definition list is parsed
		 *
		 * @param definitionList the available definitions
		 */
		void onDefinitionList(List<Definition> definitionList);

		/**
		 * Callback when selected definition is verified and resolved.
		 *
		 * @param definition the final selected definition
		 */
		void onDefinition(Definition definition);
	}

	/**
	 * Sets the album info.
	 *
	 * @param album album info
	 */
	void setPlaybackInfo(PlaybackInfo album, int retryCount);

	/**
	 * Gets the playback info.
	 *
	 * @return the playback info
	 */
	PlaybackInfo getPlaybackInfo();

	/**
	 * Start load.
	 */
	void startLoad();

	/**
	 * Retry load.
	 *
	 * @param video the video
	 */
	void restartLoad(PlaybackInfo video);

	/**
	 * Adds the data listener.
	 *
	 * @param listener the listener
	 */
	public abstract void addListener(DataListener listener);
}
