package com.velreren.video.player.data;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.velreren.video.api.ApiException;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.StringUtils2;
import com.velreren.video.player.controller.PlayerStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads playback info on a background task and fans its results out to every registered listener,
 * in registration order.
 */
public final class DataProvider implements DataSource
{
	/** The playback info. */
	private PlaybackInfo playbackInfo;

	/** The context. */
	private Context context;

	/** The video fetch task. */
	private VideoFetchTask fetchTask;

	/**
	 * Holds a reference of the outer instance and forwards the parsed head and
	 * tail times to its listeners.
	 */
	static final class HeadTailListener 
	{
		final DataProvider owner;

		/**
		 * Holds the provider so the background task can reach its listeners without keeping a
		 * separate listener list.
		 */
		HeadTailListener(DataProvider owner) 
		{
			this.owner = owner;
		}

		public final void onHeadTail(int head, int tail) 
		{
			owner.notifyHeadTail(head, tail);
		}
	}

	/**
	 * Finds the definition whose video id matches the given one.
	 *
	 * @param vidMap maps definition code to video id
	 * @param vid the video id to look up
	 * @return the matching definition, or {@link Definition#DEFINITON_HIGH} if none matches
	 */
	static Definition vidToDefinition(SparseArray<String> vidMap, String vid) 
	{
		if (LogUtils.mIsDebug) 
		{
			LogUtils.d("PlayerSdk/DataProvider", ">> vidToDefinition: vidMap=" + vidMap + ", vid=" + vid);
		}
		// Stays high definition when the map is null or empty, the vid is empty, no value matches,
		// or the matched code has no definition.
		Definition resultDef = Definition.DEFINITON_HIGH;
		if (!(vidMap == null || vidMap.size() == 0 || StringUtils2.isAllEmpty(vid))) 
		{
			for (int i = 0; i < vidMap.size(); i++) 
			{
				// Only the first entry whose value equals the vid counts; later duplicates are
				// ignored.
				int k = vidMap.keyAt(i);
				String v = vidMap.valueAt(i);
				if (vid.equals(v)) 
				{
					if (Definition.get(k) != null) 
					{
						resultDef = Definition.get(k);
					}
					if (LogUtils.mIsDebug) 
					{
						LogUtils.d("PlayerSdk/DataProvider", "vidToDefinition: matched! definition=" + resultDef + ", vid=" + vid);
					}
					break;
				}
			}
			if (LogUtils.mIsDebug) 
			{
				LogUtils.d("PlayerSdk/DataProvider", "<< vidToDefinition: result definition=" + resultDef);
			}
		}
		return resultDef;
	}

	static void notifyDefinition(DataProvider provider, Definition definition) 
	{
		for (DataListener listener : provider.listeners) 
		{
			listener.onDefinition(definition);
		}
	}

	static void notifyPlaybackInfo(DataProvider provider, PlaybackInfo video) 
	{
		for (DataListener listener : provider.listeners) 
		{
			listener.onPlaybackInfo(video);
		}
	}

	static void notifyError(DataProvider provider, PlaybackInfo video, String errorCode, String errorMessage, ApiException exception) 
	{
		for (DataListener listener : provider.listeners) 
		{
			listener.onError2(video, errorCode, errorMessage, exception);
		}
	}

	static void notifyDefinitionList(DataProvider provider, List<Definition> definitionList) 
	{
		for (DataListener listener : provider.listeners) 
		{
			listener.onDefinitionList(definitionList);
		}
	}

	/**
	 * Checks whether at least one of the definitions has an available stream.
	 *
	 * @param definitionList the definitions to check
	 * @return true, if one of them is playable
	 */
	static boolean hasPlayableDefinition(List<Definition> definitionList) 
	{
		// Returns false for an empty list; a null list throws.
		for (Definition definition : definitionList) 
		{
			if (!PlayerStrategy.isStreamUnavailable(definition)) 
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Instantiates a new data provider.
	 *
	 * @param context the context
	 * @param savedInstanceState the saved instance state
	 */
	public DataProvider(Context context, Bundle savedInstanceState) 
	{
		this.context = context;
		if (savedInstanceState != null) 
		{
			// Restores the info saved under the same key, so the saving side must use this key
			// too.
			playbackInfo = (PlaybackInfo) savedInstanceState.get("tag_playback_info");
		}
	}

	@Override
	public final void setPlaybackInfo(PlaybackInfo playbackInfo, int retryCount) 
	{
		this.playbackInfo = playbackInfo;
		// Retry count goes onto the passed object, so a null info throws here.
		this.playbackInfo.setRetryCount(retryCount);
	}

	@Override
	public final PlaybackInfo getPlaybackInfo() 
	{
		return playbackInfo;
	}

	@Override
	public final void startLoad() 
	{
		if (playbackInfo == null) 
		{
			throw new IllegalStateException("startLoad: please provide a valid video first!");
		}
		// Every call builds a new task; an earlier task is cancelled only through restartLoad.
		fetchTask = new VideoFetchTask();
		fetchTask.setListener(new HeadTailListener(this));
		fetchTask.execute(context, playbackInfo);
	}

	/**
	 * Notify video head and tail.
	 *
	 * @param head the time pos of head
	 * @param tail the time pos of tail
	 */
	protected final void notifyHeadTail(int head, int tail) 
	{
		for (DataListener listener : listeners) 
		{
			listener.onHeadTail(head, tail);
		}
	}

	@Override
	public final void addListener(DataListener listener) 
	{
		// Duplicates are not filtered, so a listener added twice is notified twice.
		listeners.add(listener);
	}

	/**
	 * Converts data from string to int safely.
	 *
	 * @param data Data to be converted.
	 * @return the converted int value, or -1 if conversion failed.
	 */
	public static int parseIntSafe(String data) 
	{
		// Both unparseable text and null give -1, so a real value of -1 cannot be told apart.
		int result = -1;
		try 
		{
			result = Integer.parseInt(data);
		}
		catch (NumberFormatException e) 
		{
			LogUtils.w("PlayerSdk/DataProvider", "parse(" + data + ") error!");
		}
		if (LogUtils.mIsDebug) 
		{
			LogUtils.d("PlayerSdk/DataProvider", "parse(" + data + ", -1) return " + result);
		}
		return result;
	}

	@Override
	public final void restartLoad(PlaybackInfo playbackInfo) 
	{
		this.playbackInfo = playbackInfo;
		if (fetchTask != null) 
		{
			// Cancelling keeps the old task from delivering its result, since onPostExecute checks
			// isCancelled.
			fetchTask.cancel(true);
		}
		startLoad();
	}

	/** The registered data listeners. */
	private ArrayList<DataListener> listeners = new ArrayList();
}
