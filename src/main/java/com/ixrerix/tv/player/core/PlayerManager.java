/*
 * Declares the listener a playback controller implements to hear about media player lifecycle
 * events, buffering, bit stream lists and selection, preview and header or trailer info, and the
 * start and end of ads.
 */
package com.ixrerix.tv.player.core;

import android.media.MediaPlayer;

import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.IPlaybackInfo;
import com.velreren.video.player.error.ISdkError;

import java.util.List;

public interface PlayerManager {

	public void onPrepared(MediaPlayer mp);

	public void onBufferStart();

	public void onBufferEnd();

	public void onCompletion(MediaPlayer mp);

	public void onPreviewCompleted();

	public void onVideoSizeChange(int width, int height);

	public void onPreviewInfoReady(boolean isVip, int vipDuration);

	public void onBitStreamListReady(List<Definition> bitStreams);

	public void onPlaybackBitStreamSelected(Definition playbackBitStream);

	public void onHeaderTailerInfoReady(int headerDuration, int tailerDuration);

	/**
	 * One onError takes platform MediaPlayer codes and the other takes SDK errors with their
	 * playback info. Both return a boolean, as MediaPlayer error and info listeners do, to signal
	 * whether the event was handled.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra);

	public boolean onError(IPlaybackInfo info, ISdkError error);

	public boolean onInfo(MediaPlayer mp, int what, int extra);

	public void onMoviePause();

	public void onMovieStart();

	public void onSeekComplete();

	public void onMovieStop();

	public void onAdStart();

	public void onAdEnd();

}
