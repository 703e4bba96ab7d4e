/*
 * Wraps an android.media.MediaPlayer and forwards its events to native methods, passing a long
 * handler with each call. Callers set the handler, data source and display first. OnStart then
 * creates the player if needed, registers this object for all seven listener types and starts
 * asynchronous preparation. onPrepared marks the player prepared, and OnResume begins playback. A
 * private integer status, changed by the commands and by onPrepared and onError, gates pause,
 * resume, seek and position queries.
 */
package com.iqiyi.player.nativemediaplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

public class SystemPlayer extends Object implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {
	/**
	 * These are internal states that this class sets by itself. MediaPlayer never reports them.
	 * Only onError sets ERROR, and only OnStop and OnRelease set STOPPED.
	 */
	private static final int MEDIA_PLAYER_STATUS_IDLE = 0;
	private static final int MEDIA_PLAYER_STATUS_INITIAL = 1;
	private static final int MEDIA_PLAYER_STATUS_PREPARING = 2;
	private static final int MEDIA_PLAYER_STATUS_PREPARED = 3;
	private static final int MEDIA_PLAYER_STATUS_PLAYING = 4;
	private static final int MEDIA_PLAYER_STATUS_PAUSE = 5;
	private static final int MEDIA_PLAYER_STATUS_STOPPED = 6;
	private static final int MEDIA_PLAYER_STATUS_ERROR = 7;

	private MediaPlayer system_player = null;
	private int system_player_status_;
	/**
	 * onInfo compares its what argument against these. The values match the same-named MediaPlayer
	 * constants.
	 */
	public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	/**
	 * Holds a display only while no player exists. OnStart applies it, and OnStop and OnRelease
	 * clear it.
	 */
	private SurfaceHolder system_media_player_surface_holder_;
	/**
	 * Passed as the first argument of every native callback. The value 0 means no receiver, and
	 * every callback is then dropped. OnRelease sets it back to 0.
	 */
	private long handler;
	private String TAG = "SystemPlayer JAVA";
	private String uri;
	private int volume_left_ = 100;
	private int volume_right_ = 100;

	public void OnInitialize() {
		system_media_player_surface_holder_ = null;
		uri = null;
	}

	public void OnSetHandler(long hand) {
		Log.d(TAG, "OnSetHandler " + hand + " " + this);
		handler = hand;
	}

	/**
	 * Creates the player lazily, both on the first call and after OnStop or OnRelease set it to
	 * null. A new player starts in IDLE.
	 */
	public void OnStart() {
		if (system_player == null) {
			Log.d(TAG, "OnStart new systemplayer  ");
			system_player_status_ = MEDIA_PLAYER_STATUS_IDLE;

			system_player = new MediaPlayer();
			system_player.setOnPreparedListener(this);
			system_player.setOnBufferingUpdateListener(this);
			system_player.setOnCompletionListener(this);
			system_player.setOnErrorListener(this);
			system_player.setOnInfoListener(this);
			system_player.setOnSeekCompleteListener(this);
			system_player.setOnVideoSizeChangedListener(this);
		}

		// If no data source is set, the new player stays IDLE. A later OnStart after
		// OnSetDataSource reuses it.
		if (system_player == null || uri == null)
			return;

		try {
			Log.d(TAG, "OnStart : " + uri + "  " + this);

			// This branch runs only when OnSetWindow arrived before any player existed. Otherwise
			// the display was already set directly.
			if (system_media_player_surface_holder_ != null) {
				system_player.setDisplay(system_media_player_surface_holder_);
			}
			Log.d(TAG, "OnStart::setwindow : " + system_media_player_surface_holder_);
			system_player.setLooping(false);
			system_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			system_player.setDataSource(uri);
			system_player_status_ = MEDIA_PLAYER_STATUS_INITIAL;

			// The status moves from INITIAL to PREPARING here. onPrepared later sets PREPARED.
			system_player.prepareAsync();

			system_player_status_ = MEDIA_PLAYER_STATUS_PREPARING;
		} catch (Exception e) {
			e.printStackTrace();
			onError(system_player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void OnSetDataSource(String u) {
		Log.d(TAG, "OnSetDataSource : " + u + " " + this);
		uri = u;
	}

	/**
	 * Acts only from PLAYING. In any other state it only logs, and an exception leaves the status
	 * unchanged.
	 */
	public void OnPause() {
		try {
			if (system_player_status_ == MEDIA_PLAYER_STATUS_PLAYING) {
				Log.d(TAG, "OnPause ...............");
				system_player.pause();
				system_player_status_ = MEDIA_PLAYER_STATUS_PAUSE;
			} else {
				Log.d(TAG, "OnPause invalid: " + system_player_status_);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Playback is not started in onPrepared. The first start happens here, from PREPARED, and
	 * later starts come from PAUSE.
	 */
	public void OnResume() {
		try {
			if ((system_player_status_ == MEDIA_PLAYER_STATUS_PREPARED)
					|| (system_player_status_ == MEDIA_PLAYER_STATUS_PAUSE)) {
				Log.d(TAG, "OnResume ...............");
				system_player.start();
				system_player_status_ = MEDIA_PLAYER_STATUS_PLAYING;
			} else {
				Log.d(TAG, "OnResume invalid: " + system_player_status_);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops and then releases the player. uri is kept, so the next OnStart reopens the same source
	 * on a fresh player, but the display must be set again. If stop throws, the release and
	 * nulling are skipped and the status does not change.
	 */
	public void OnStop() {
		if (system_player == null || (system_player_status_ == MEDIA_PLAYER_STATUS_STOPPED)) {
			return;
		}

		Log.d(TAG, "OnStop ...............");
		try {
			system_player.stop();
			system_player.release();
			system_media_player_surface_holder_ = null;
			system_player = null;

			system_player_status_ = MEDIA_PLAYER_STATUS_STOPPED;
		}
		catch (Exception e)
		{
			Log.d(TAG, e.getMessage());
		}
	}

	/**
	 * Does nothing until OnStart has created a player.
	 */
	public void OnReset() {
		if (system_player != null) {
			system_player.reset();
		}
	}

	/**
	 * Seeks only in PLAYING, PAUSE or PREPARED, and leaves the status unchanged. The result is
	 * reported later through onSeekComplete.
	 */
	public void OnSeekTo(int msec) {
		try {
			if ((system_player_status_ == MEDIA_PLAYER_STATUS_PLAYING)
					|| (system_player_status_ == MEDIA_PLAYER_STATUS_PAUSE)
					|| (system_player_status_ == MEDIA_PLAYER_STATUS_PREPARED)) {
				Log.d(TAG, "OnSeekTo ( " + msec + ")");
				system_player.seekTo(msec);
			} else {
				Log.d(TAG, "OnSeekTo invalid: " + system_player_status_);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void OnSetMute(boolean mute) {
		if (system_player == null)
			return;
	}

	public void OnSetVolume(int right, int left) {
		volume_left_ = left;
		volume_right_ = right;

		if (system_player == null)
			return;
	}

	/**
	 * Returns -1 before onPrepared and after stop or error. It returns 0 if getCurrentPosition
	 * throws, and otherwise the position in milliseconds.
	 */
	public int OnCurrentPosition() {
		if ((system_player_status_ == MEDIA_PLAYER_STATUS_PAUSE)
				|| (system_player_status_ == MEDIA_PLAYER_STATUS_PLAYING)
				|| (system_player_status_ == MEDIA_PLAYER_STATUS_PREPARED)) {
			try
			{
				return system_player.getCurrentPosition();
			} catch (Exception e) {
				return 0;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Casts the argument to SurfaceHolder, so any other type throws ClassCastException to the
	 * caller. A display given to a live player is not stored and must be set again after OnStop.
	 */
	public void OnSetWindow(Object window) {		
		if (system_player != null) {
			Log.d(TAG, "OnSetWindow : " + window);
			system_player.setDisplay((SurfaceHolder)window);
		} else {
			system_media_player_surface_holder_ = (SurfaceHolder)window;
		}
	}

	/**
	 * Releases the player without calling stop, and ignores any exception from doing so. handler
	 * is zeroed in every case, so no callback reaches native code afterwards.
	 */
	public void OnRelease() {
		if (system_player_status_ != MEDIA_PLAYER_STATUS_STOPPED) {
			try {
				system_player.release();
				system_media_player_surface_holder_ = null;
				system_player = null;
				system_player_status_ = MEDIA_PLAYER_STATUS_STOPPED;
			} catch (Exception e) {

			}
		}

		handler = 0;

		Log.d(TAG, "this player has been released :" + this + "  " + system_player_status_);
	}
	
    @Override
    public void onSeekComplete(MediaPlayer arg0) {
        if((handler != 0) && (system_player_status_ != MEDIA_PLAYER_STATUS_STOPPED)
                && (system_player_status_ != MEDIA_PLAYER_STATUS_ERROR)) {
            native_NativeOnSeekComplete(handler);
        }
        else {
            Log.d(TAG, "onSeekComplete invalid: " + system_player_status_);
        }
    }

	/**
	 * Also called directly from OnStart. Setting ERROR before forwarding means only the first
	 * error reaches native code. Returning true tells MediaPlayer the error is handled, so it does
	 * not call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		Log.d(TAG, "onError ... " + this + "system_player: " + system_player + " arg0 :" + arg0
				+ " system_player_stopped " + system_player_status_ +  "handler " + handler);
		if((handler != 0) && (system_player_status_ != MEDIA_PLAYER_STATUS_STOPPED)
				&& (system_player_status_ != MEDIA_PLAYER_STATUS_ERROR)) {
			Log.d(TAG, "onError ... " + this);
			system_player_status_ = MEDIA_PLAYER_STATUS_ERROR;
			native_NativeOnError(handler, arg1, arg2);
		}

		return true;   
	}

	/**
	 * Every info code is forwarded. The three named codes only get an extra log line.
	 */
	@Override
	public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
		if((handler != 0) && (system_player_status_ != MEDIA_PLAYER_STATUS_STOPPED)
				&& (system_player_status_ != MEDIA_PLAYER_STATUS_ERROR)) {
			if (arg1 == MEDIA_INFO_BUFFERING_START)
				Log.d(TAG, "MEDIA_INFO_BUFFERING_START ......");
			else if (arg1 == MEDIA_INFO_BUFFERING_END)
				Log.d(TAG, "MEDIA_INFO_BUFFERING_END ......");
			else if (arg1 == MEDIA_INFO_VIDEO_RENDERING_START)
				Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START ......");
			native_NativeOnInfo(handler, arg1, arg2);
		}

		return true;
	}

	/**
	 * Unlike most callbacks, this one is forwarded even in the error state.
	 */
	@Override
	public void onCompletion(MediaPlayer arg0) {
		if (handler != 0
				&& system_player_status_ != MEDIA_PLAYER_STATUS_STOPPED) {
			Log.d(TAG, "onCompletion ... " + this);
			native_NativeOnCompletion(handler);
		}
	}

	/**
	 * A null player argument is only logged. The buffered percentage is forwarded unchanged.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
		if (arg0 == null)
			Log.d(TAG, "onBufferingUpdate MediaPlayer is null");

		if ((handler != 0)&& (system_player_status_ != MEDIA_PLAYER_STATUS_STOPPED
				&&  (system_player_status_ != MEDIA_PLAYER_STATUS_ERROR))) {
			native_NativeOnBufferingUpdate(handler, arg1);
		}
	}

	/**
	 * Without a handler the status stays PREPARING, so OnResume will then refuse to start
	 * playback.
	 */
	@Override
	public void onPrepared(MediaPlayer arg0) {
		if((handler != 0)
				&& (system_player_status_ != MEDIA_PLAYER_STATUS_STOPPED)) {
			system_player_status_ = MEDIA_PLAYER_STATUS_PREPARED;
			Log.d(TAG, "onPrepared ... " + this);
			native_NativeOnPrepared(handler);
		}
		else {
			Log.d(TAG, "onPrepared invalid: " + system_player_status_);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer arg0, int arg1, int arg2) {
		if((handler != 0) && (system_player_status_ != MEDIA_PLAYER_STATUS_STOPPED)
				&& (system_player_status_ != MEDIA_PLAYER_STATUS_ERROR))
		{
			Log.d(TAG, "onVideoSizeChanged ... " + this);
			native_NativeOnVideoSizeChanged(handler, arg1, arg2);
		}
	}

	/**
	 * Each native method takes the handler, then the callback arguments unchanged.
	 */
	private native void native_NativeOnPrepared(long handler);
	private native void native_NativeOnError(long handler, int what, int extra);
	private native void native_NativeOnInfo(long handler, int what, int extra);
	private native void native_NativeOnCompletion(long handler);
	private native void native_NativeOnBufferingUpdate(long handler, int percent);
	private native void native_NativeOnSeekComplete(long handler);
	private native void native_NativeOnVideoSizeChanged(long handler, int width, int height);
}
