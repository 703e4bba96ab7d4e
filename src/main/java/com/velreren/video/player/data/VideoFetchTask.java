/*
 * Prepares a video for playback on an AsyncTask worker thread and reports back through the owning
 * DataProvider. doInBackground stops early if device registration failed. Otherwise it may convert
 * the tv id, loads album info for non-VIP items, and usually fetches M3U8 data to build the vid
 * map and choose a definition. Failures are recorded in the error fields and the succeeded flag,
 * and onPostExecute sends either the playback info or the error to listeners.
 */
package com.velreren.video.player.data;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.velreren.ads.AdItemInfo;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.model.TVid;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.tvapi.vrs.model.Vid;
import com.velreren.video.api.ApiException;
import com.velreren.video.player.SdkInfo;
import com.velreren.video.player.controller.PlayerStrategy;
import com.velreren.video.player.c.PlayerType2;
import com.velreren.video.player.util.PlayerUtils;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;
import com.velreren.video.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class VideoFetchTask, loads the album and stream info needed to start
 * the playback of a given video.
 */
final class VideoFetchTask extends AsyncTask<Object, Integer, Object> 
{
	
	/** Whether the playback info was fetched successfully. */
	private boolean succeeded;
	
	/** The error code. */
	private String errorCode;
	
	/** The error message. */
	private String errorMessage;
	
	/** The error. */
	private ApiException error;
	
	/**
	 * Gives access to the DataProvider whose listeners receive every callback; it must be set
	 * before execute, because onPostExecute reads its owner directly.
	 */
	private DataProvider.HeadTailListener listener;

	@Override
	protected final Object doInBackground(Object... params) 
	{
		// onPostExecute chooses between the playback and error callbacks by this flag, and every
		// early return below leaves it false.
		succeeded = false;
		// DataProvider.startLoad passes (context, playbackInfo); only the second element is used
		// here.
		PlaybackInfo video = (PlaybackInfo) params[1];
		if (LogUtils.mIsDebug) 
		{
			LogUtils.d("PlayerSdk/DataProvider", ">> doInBackground: input video=" + video);
		}
		// check for dev register failure
		if (LogUtils.mIsDebug) 
		{
			LogUtils.d("PlayerSdk/DataProvider", ">> checkForDevRegisterFailure");
		}
		Object[] result = ApiProvider.getInstance().submitAndGet(new DevRegisterCheck());
		if (LogUtils.mIsDebug) 
		{
			LogUtils.d("PlayerSdk/DataProvider", "<< checkForDevRegisterFailure: failed=" + result[0]);
		}
		// On failure only the error fields are set, and the method falls through to return the
		// unchanged video with succeeded still false.
		final boolean failed = (Boolean) result[0];
		if (failed) 
		{
			errorCode = "dev_reg_failed";
			errorMessage = "device registration failed";
		} 
		else 
		{
			String tvId = video.getTvId();
			String vrsTvId = video.getVrsTvId();
			String vid = video.getVid();
			Definition definition = video.getDefinition();
			// A channel type of 1001 takes the VIP path below, which skips the album lookup and
			// uses the caller's vid.
			boolean isVipvideo = video.getChannelType() == 1001;

			// Here we convert tv id from Vrs to Qipu
			if (LogUtils.mIsDebug) 
			{
				LogUtils.d("PlayerSdk/DataProvider", ">> vrsTvIdToQipuTvId(vrsTvId: " + vrsTvId + ")");
			}
			final long iTvId = StringUtils2.parseLongOrZero(vrsTvId);
			if (LogUtils.mIsDebug) 
			{
				LogUtils.d("PlayerSdk/DataProvider", "vrsTvIdToQipuTvId: iTvId = " + iTvId);
			}
			// Ids at or above 90000000 are kept unchanged; smaller ones, e.g. 12345, are sent to
			// TvIdConvert and replaced by whatever it returns.
			if (iTvId >= 90000000) 
			{
				if (LogUtils.mIsDebug) 
				{
					LogUtils.d("PlayerSdk/DataProvider", "<< vrsTvIdToQipuTvId: " + vrsTvId + " -> " + vrsTvId);
				}
			}
			else 
			{
				Object[] objs = ApiProvider.getInstance().submitAndGet(new TvIdConvert(PlayerSdkUtils.buildParams(), vrsTvId));
				
				if (LogUtils.mIsDebug) 
				{
					LogUtils.d("PlayerSdk/DataProvider", "<< vrsTvIdToQipuTvId: " + vrsTvId + " -> " + objs[0]);
				}
				// TvIdConvertCallback does not fill the slot on an api exception, so a failed
				// conversion sets vrsTvId to null.
				vrsTvId = (String) objs[0];
			}
			// Only a non-empty id other than "0" is stored as the qipu id on the video.
			if (!StringUtils2.isAllEmpty(vrsTvId) && !"0".equals(vrsTvId)) 
			{
				video.setQipuTvId(vrsTvId);
			}
			// Playback needs a tv id, a (possibly converted) vrs tv id, and either a vid or a
			// definition; if any of these is missing the task ends with initial_info_insufficient.
			if (!((!StringUtils2.isAllEmpty(tvId) && !StringUtils2.isAllEmpty(vrsTvId)) && (!StringUtils2.isAllEmpty(vid) || definition != null))) 
			{
				errorCode = "initial_info_insufficient";
				errorMessage = "insufficient info for playback!";
			} 
			else 
			{
				List<Definition> definitionList_VR = new ArrayList<Definition>();
				boolean isPlayable = false;
				String fetchVid;
				// Non-VIP items take their vid, channel, VIP flag, position and candidate
				// definitions from the album; VIP items rely on the vid already on the video.
				if (!isVipvideo) 
				{
					if (LogUtils.mIsDebug) 
					{
						LogUtils.d("PlayerSdk/DataProvider", ">> fetchAlbumInfoSync(" + vrsTvId + ")");
					}
					Object[] rst = ApiProvider.getInstance().submitAndGet(new AlbumInfoFetch(PlayerSdkUtils.buildParams(), vrsTvId));
					AlbumInfoResult result1 = new AlbumInfoResult((Album) rst[0], (ApiException) rst[1]);
					if (LogUtils.mIsDebug) 
					{
						LogUtils.d("PlayerSdk/DataProvider", "<< fetchAlbumInfoSync: result=" + result1);
					}
					Album albumInfo = result1.album;
					// Without an album the task stops; the error code and message fall back to
					// empty strings when the api gave no exception.
					if (albumInfo == null) 
					{
						this.errorCode = result1.exception != null ? result1.exception.getErrorCode() : "";
						this.errorMessage = result1.exception != null ? result1.exception.getMessage() : "";
						this.error = result1.exception;
						return video;
					}
					fetchVid = albumInfo.vid;
					int channelId = albumInfo.chnId;
					video.setChannelId(channelId);
					video.setVipVideo(albumInfo.isVipVideo());
					int position = PlayerUtils.parseInt(albumInfo.len);
					video.setPosition(position);
					video.setVid2(albumInfo.vid);
					// check whether any of the album's definitions can be played
					if (!AdItemInfo.isEmpty(albumInfo.vidl)) 
					{
						for (TVid value : albumInfo.vidl) 
						{
							// Album vd codes are first mapped through getDefinitionRank, and codes
							// with no matching Definition are dropped.
							Definition definition_VR = Definition.get(PlayerUtils.getDefinitionRank(value.vd));
							if (definition_VR != null) 
							{
								definitionList_VR.add(definition_VR);
							}

						}
						// 过滤字典
						SdkInfo.getImplementation();
						SdkInfo.getImplementation();
						PlayerUtils.filterDefinitions(definitionList_VR, true, true);
						// isPlayable stays false when the album lists no vids, which sends
						// non-system players down the branch that skips the M3U8 fetch.
						isPlayable = DataProvider.hasPlayableDefinition(definitionList_VR);
					}
				}
				else 
				{
					if (!StringUtils2.isAllEmpty(vid)) 
					{
						video.setVid2(vid);
					}
					fetchVid = vid;
				}
				// For a player type other than SYSTEM_PLAYER with no playable album definition,
				// including every VIP item, only the definition is adjusted and the task still
				// succeeds, with no vid map or head/tail.
				if (SdkInfo.getImplementation().getPlayerType() != PlayerType2.SYSTEM_PLAYER && !isPlayable) 
				{
					Definition currentDef = video.getDefinition();
					if (currentDef == null) 
					{
						currentDef = Definition.DEFINITON_HIGH;
					}
					if (PlayerStrategy.isStreamUnavailable(currentDef)) 
					{
						video.setDefinition(currentDef);
					}
					else 
					{
						video.setDefinition(Definition.toAvailable(currentDef));
					}
				}
				else 
				{
					// Vrs调用获取M3u8
					String uid = PlayerSdkUtils.getAccountManager().getUid();
					String cookie = PlayerSdkUtils.getAccountManager().getCookie();
					if (LogUtils.mIsDebug) 
					{
						LogUtils.d("PlayerSdk/DataProvider", ">> fetchM3u8AndVidSync(tvId:" + vrsTvId + ", vid:" + fetchVid + ", uid:" + uid + ", cookie:" + (cookie == null ? "null" : "***") + ")");
					}
					
					// fetchVid is the album vid for non-VIP items and the caller's vid for VIP
					// items; the tv id sent is the possibly converted one.
					Object[] rst = ApiProvider.getInstance().submitAndGet(new M3u8Fetch(PlayerSdkUtils.buildParams(), vrsTvId, fetchVid, uid, cookie));
					if (LogUtils.mIsDebug) 
					{
						LogUtils.d("PlayerSdk/DataProvider", "<< fetchM3u8AndVidSync: result=" + AdItemInfo.describe((M3u8Info) rst[0]));
					}
					M3u8InfoResult m3u8Result = new M3u8InfoResult((M3u8Info) rst[0], (ApiException) rst[1]);
					M3u8Info m3u8Info = m3u8Result.m3u8Info;
					// A null result and an empty vid list both fail the task, with empty-string
					// fallbacks for code and message as in the album case.
					if (m3u8Info == null || AdItemInfo.isEmpty(m3u8Info.vidl)) 
					{
						this.errorCode = m3u8Result.exception != null ? m3u8Result.exception.getErrorCode() : "";
						this.errorMessage = m3u8Result.exception != null ? m3u8Result.exception.getMessage() : "";
						this.error = m3u8Result.exception;
						return video;
					}
					// Maps each vd code to its vid; when two entries share a code, SparseArray.put
					// keeps the later one.
					SparseArray<String> vidMap = new SparseArray<String>(m3u8Info.vidl.size());
					for (Vid value : m3u8Info.vidl) 
					{
						vidMap.put(value.vd, value.vid);
					}
					video.setVidMap(vidMap);
					List<Definition> definitionList = new ArrayList<Definition>();
					for (Vid value : m3u8Info.vidl) 
					{
						Definition definition_VR = Definition.get(value.vd);
						if (definition_VR != null) 
						{
							definitionList.add(definition_VR);
						}

					}
					// 过滤字典
					SdkInfo.getImplementation();
					SdkInfo.getImplementation();
					PlayerUtils.filterDefinitions(definitionList, true, true);
					PlayerUtils.sortDefinitions(definitionList);
					if (LogUtils.mIsDebug) 
					{
						LogUtils.d("PlayerSdk/DataProvider", "doInBackground: definitionList = " + definitionList);
					}
					
					if (LogUtils.mIsDebug) 
					{
						LogUtils.d("PlayerSdk/DataProvider", "doInBackground: inputDefinition=" + definition);
					}
					if (definition == null) 
					{
						// Recovers the definition from the caller's vid: a vid "abc" stored under
						// code k yields Definition.get(k), and no match yields DEFINITON_HIGH, so
						// definition is non-null afterwards.
						definition = DataProvider.vidToDefinition(vidMap, vid);
					}
					// The selector may replace the requested definition with one from the filtered
					// list, while an unavailable definition on a non-system player is kept
					// unchanged.
					if (SdkInfo.getImplementation().getPlayerType() == PlayerType2.SYSTEM_PLAYER || !PlayerStrategy.isStreamUnavailable(definition)) 
					{
						definition = new DefinitionSelector(definitionList).selectDefinition(definition);
					}
					// The vid to play is looked up by the chosen definition's code, so it comes
					// from the vid map built above.
					final String vidToPlay = vidMap.get(definition.getCode());
					video.setVid2(vidToPlay);
					video.setDefinition(definition);
					String head = m3u8Info.head;
					String tail = m3u8Info.tail;
					// Missing or non-numeric head and tail strings become -1, because
					// Integer.parseInt throws NumberFormatException both for null and for text
					// like "abc".
					int headInt = DataProvider.parseIntSafe(head);
					int tailInt = DataProvider.parseIntSafe(tail);
					// These callbacks run on the worker thread, unlike the playback and error
					// callbacks, which are delivered from onPostExecute.
					if (listener != null) 
					{
						DataProvider.notifyDefinitionList(listener.owner, definitionList);
						
						// The definition and head/tail are reported under the same condition that
						// ran the selector; otherwise listeners get only the list.
						if (SdkInfo.getImplementation().getPlayerType() == PlayerType2.SYSTEM_PLAYER || !PlayerStrategy.isStreamUnavailable(definition)) 
						{
							DataProvider.notifyDefinition(listener.owner, definition);
							
							listener.onHeadTail(headInt, tailInt);
						}
					}
					if (LogUtils.mIsDebug) 
					{
						LogUtils.d("PlayerSdk/DataProvider", "doInBackground: defToPlay=" + definition + ", vidToPlay=" + vidToPlay);
					}
				}
				if (LogUtils.mIsDebug) 
				{
					LogUtils.d("PlayerSdk/DataProvider", "<< doInBackground: result video=" + video);
				}
				succeeded = true;
			}
		}
		return video;
	}

	@Override
	protected final void onPostExecute(Object result) 
	{
		PlaybackInfo video = (PlaybackInfo) result;
		// A task cancelled by DataProvider.restartLoad delivers neither callback.
		if (!isCancelled()) 
		{
			DataProvider.HeadTailListener target = listener;
			if (succeeded) 
			{
				if (LogUtils.mIsDebug) 
				{
					LogUtils.d("PlayerSdk/DataProvider", "onDataFetched: video=" + video);
				}
				DataProvider.notifyPlaybackInfo(target.owner, video);
			}
			else 
			{
				// errorCode and errorMessage may be empty strings and error may be null, depending
				// on which step failed.
				DataProvider.notifyError(target.owner, video, errorCode, errorMessage, error);
			}
		}
	}

	/**
	 * Sets the listener.
	 *
	 * @param listener the new listener
	 */
	public final void setListener(DataProvider.HeadTailListener listener) 
	{
		this.listener = listener;
	}

	/**
	 * The Class AlbumInfoResult.
	 */
	final class AlbumInfoResult 
	{
		
		/** The album. */
		public Album album;

		/** The exception. */
		public ApiException exception;

		/**
		 * Instantiates a new album info result.
		 *
		 * @param album the album
		 * @param exception the exception
		 */
		public AlbumInfoResult(Album album, ApiException exception) 
		{
			this.album = album;
			this.exception = exception;
		}

		/*
		 * (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public final String toString() 
		{
			StringBuilder sb = new StringBuilder();
			sb.append("AlbumInfoResult{");
			sb.append("album=").append(AdItemInfo.describe(album));
			sb.append(", exception=").append(exception);
			return sb.toString();
		}
	}

	/**
	 * The Class M3u8InfoResult.
	 */
	final class M3u8InfoResult 
	{
		
		/** The m3u8 info. */
		public M3u8Info m3u8Info;

		/** The exception. */
		public ApiException exception;

		/**
		 * Instantiates a new m3u8 info result.
		 *
		 * @param m3u8Info the m3u8 info
		 * @param exception the exception
		 */
		public M3u8InfoResult(M3u8Info m3u8Info, ApiException exception) 
		{
			// Either field may be null; doInBackground treats a null m3u8Info as failure whatever
			// the exception holds.
			this.m3u8Info = m3u8Info;
			this.exception = exception;
		}
	}
}
