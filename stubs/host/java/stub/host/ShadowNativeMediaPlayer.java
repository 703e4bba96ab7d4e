/*
 * Stand-in for the native media library behind com.iqiyi.player.nativemediaplayer.NativeMediaPlayer
 * (libmediacodec / libiqiyi_media_player, which this machine cannot load). A Robolectric shadow of its
 * native_* entry points (and of the library loading in InitializeIQiyiPlayer): the Java wrapper runs
 * as written, and this plays the part of the native core. It keeps one movie per player, with a
 * playback clock on Robolectric's SystemClock, and answers with the IPlayerHandler upcalls the Java
 * side waits for, posted to the main looper (the core's own callback thread on a device).
 * Every movie lasts Device.MEDIA_DURATION (system property media.duration.ms, default 30000 ms),
 * and carries every stream that has a definition.
 * Use with @Config(shadows = ShadowNativeMediaPlayer.class,
 *                  instrumentedPackages = "com.iqiyi.player.nativemediaplayer").
 */
package stub.host;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.iqiyi.player.nativemediaplayer.AudioTrackLanguage;
import com.iqiyi.player.nativemediaplayer.AudioTrackLanguageType;
import com.iqiyi.player.nativemediaplayer.Environment;
import com.iqiyi.player.nativemediaplayer.IPlayerHandler;
import com.iqiyi.player.nativemediaplayer.MediaPlayerState;
import com.iqiyi.player.nativemediaplayer.MovieInitParams;
import com.iqiyi.player.nativemediaplayer.NativeMediaPlayer;
import com.iqiyi.player.nativemediaplayer.P2PEnvironment;
import com.iqiyi.player.nativemediaplayer.PlayerInitParam;
import com.iqiyi.player.nativemediaplayer.PlayerState;
import com.iqiyi.player.nativemediaplayer.PumaError;
import com.iqiyi.player.nativemediaplayer.Settings;
import com.iqiyi.player.nativemediaplayer.UserInfo;
import com.iqiyi.player.nativemediaplayer.VideoInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Plays one movie per player handle without decoding anything. Each handle, taken from an atomic
 * counter, maps to a Core whose position is base plus the uptime since play began, capped at the
 * duration: base 5000, started at uptime 1000, now 3000 gives 7000. Most calls are recorded in
 * calls and passed on to that Core, whose upcalls are posted to the main looper and dropped once
 * the player is released or has no handler. Start does nothing until the looper has run the
 * prepared upcall, and a posted task ends playback after duration minus position.
 */
@Implements(NativeMediaPlayer.class)
public class ShadowNativeMediaPlayer {

	private static final AtomicLong nextHandle = new AtomicLong(1);
	private static final Map<Long, Core> cores = new ConcurrentHashMap<>();
	private static final int[] BIT_STREAMS = {2, 4, 5, 10, 17, 18, 19};
	private static volatile boolean libraryLoaded;
	/** Everything the Java side asked of the library, in order (e.g. "PrepareMovie 1234"), for tests. */
	public static final List<String> calls = java.util.Collections.synchronizedList(new ArrayList<>());

	private static Core core(long handle) {
		Core c = cores.get(handle);
		if (c == null) {
			throw new IllegalStateException("no native media player " + handle);
		}
		return c;
	}

	// ---------------------------------------------------------------- process-wide entry points

	@Implementation
	protected static void InitializeIQiyiPlayer(PlayerInitParam info) {
		calls.add("InitializeIQiyiPlayer");
		libraryLoaded = true;
	}

	@Implementation
	protected static boolean native_InitilizeP2PModule(P2PEnvironment env) {
		calls.add("InitilizeP2PModule");
		return libraryLoaded;
	}

	@Implementation
	protected static void native_UninitilizeP2PModule() {
		calls.add("UninitilizeP2PModule");
	}

	@Implementation
	protected static void native_SetPumaState(String state) {
		calls.add("SetPumaState " + state);
	}

	@Implementation
	protected static String native_GetVersion() {
		return "stand-in";
	}

	// ---------------------------------------------------------------- one player

	@Implementation
	protected long native_CreateNativeMediaPlayer() {
		long handle = nextHandle.getAndIncrement();
		cores.put(handle, new Core());
		return handle;
	}

	@Implementation
	protected boolean native_Initialize(long handle, Environment environment, Settings settings, UserInfo info, IPlayerHandler handler) {
		calls.add("Initialize");
		Core c = core(handle);
		c.handler = handler;
		c.stream = settings != null && settings.bitstream != null ? settings.bitstream.getValue() : 2;
		return libraryLoaded && handler != null;
	}

	@Implementation
	protected boolean native_SetContext(long handle, Context context) {
		return true;
	}

	@Implementation
	protected void native_SetWindow(long handle, Surface surface) {
	}

	@Implementation
	protected void native_SetSurface(long handle, SurfaceHolder holder) {
	}

	@Implementation
	protected void native_PrepareMovie(long handle, MovieInitParams params) {
		calls.add("PrepareMovie " + params.tvid);
		core(handle).prepare(params);
	}

	@Implementation
	protected void native_Start(long handle) {
		calls.add("Start");
		core(handle).start();
	}

	@Implementation
	protected void native_Pause(long handle, boolean bySystem) {
		calls.add("Pause");
		core(handle).pause();
	}

	@Implementation
	protected void native_Resume(long handle) {
		calls.add("Resume");
		core(handle).resume();
	}

	@Implementation
	protected int native_SeekTo(long handle, int time) {
		calls.add("SeekTo " + time);
		return core(handle).seek(time);
	}

	@Implementation
	protected void native_Stop(long handle) {
		calls.add("Stop");
		core(handle).stop();
	}

	@Implementation
	protected void native_Release(long handle) {
		calls.add("Release");
		Core c = cores.remove(handle);
		if (c != null) {
			c.release();
		}
	}

	@Implementation
	protected int native_GetCurrentTime(long handle) {
		Core c = cores.get(handle);
		return c == null ? 0 : c.position();
	}

	@Implementation
	protected int native_GetDuration(long handle) {
		Core c = cores.get(handle);
		return c == null || c.movie == null ? 0 : c.duration;
	}

	@Implementation
	protected int native_GetBufferLength(long handle) {
		Core c = cores.get(handle);
		// The stand-in has the whole movie at hand: the buffer is full up to the end.
		return c == null || c.movie == null ? 0 : Math.min(3000, c.duration - c.position());
	}

	@Implementation
	protected int native_GetAdCountDown(long handle) {
		return 0;
	}

	@Implementation
	protected int[] native_GetBitStreams(long handle, AudioTrackLanguage language) {
		return BIT_STREAMS.clone();
	}

	@Implementation
	protected int native_GetCurrentBitStream(long handle) {
		Core c = cores.get(handle);
		return c == null ? 0 : c.stream;
	}

	@Implementation
	protected AudioTrackLanguage[] native_GetAudioTracks(long handle) {
		return new AudioTrackLanguage[] {new AudioTrackLanguage(0, AudioTrackLanguageType.ATLT_Default.getValue())};
	}

	@Implementation
	protected AudioTrackLanguage native_GetCurrentAudioTrack(long handle) {
		Core c = cores.get(handle);
		return c == null ? null : c.track;
	}

	@Implementation
	protected VideoInfo native_GetVideoInfo(long handle) {
		Core c = cores.get(handle);
		if (c == null || c.movie == null) {
			return null;
		}
		VideoInfo info = new VideoInfo();
		info.tvid = c.movie.tvid;
		info.albumid = c.movie.album_id;
		info.valid = true;
		info.has_audio = true;
		info.has_video = true;
		info.title_time = 0;
		info.trailer_time = 0;
		return info;
	}

	@Implementation
	protected void native_SwitchBitStream(long handle, int stream) {
		calls.add("SwitchBitStream " + stream);
		core(handle).switchStream(stream);
	}

	@Implementation
	protected void native_SwitchAudioStream(long handle, AudioTrackLanguage track) {
		calls.add("SwitchAudioStream " + track.type);
		core(handle).switchTrack(track);
	}

	/** The core of one player: a movie, its state and a playback clock. Upcalls go to the main looper. */
	static final class Core {
		final Handler main = new Handler(Looper.getMainLooper());
		volatile IPlayerHandler handler;
		volatile MovieInitParams movie;
		volatile int stream;
		volatile AudioTrackLanguage track = new AudioTrackLanguage(0, AudioTrackLanguageType.ATLT_Default.getValue());
		int duration;
		/** Position when the clock last stopped, and the uptime it started at while playing. */
		private int base;
		private long playingSince = -1;
		private boolean prepared;
		private boolean released;
		private final Runnable complete = this::complete;

		synchronized int position() {
			int p = playingSince < 0 ? base : base + (int) (SystemClock.uptimeMillis() - playingSince);
			return Math.min(p, duration);
		}

		private void upcall(Runnable r) {
			main.post(() -> {
				if (!released && handler != null) {
					r.run();
				}
			});
		}

		synchronized void prepare(MovieInitParams params) {
			movie = params;
			duration = Device.MEDIA_DURATION;
			base = Math.max(0, Math.min(params.start_time, duration));
			playingSince = -1;
			prepared = false;
			upcall(() -> handler.OnPlayerStateChanged(MediaPlayerState.MPS_Preparing.getValue()));
			if (params.tvid == null || params.tvid.isEmpty() || duration <= 0) {
				upcall(() -> {
					handler.OnPlayerStateChanged(MediaPlayerState.MPS_Error.getValue());
					handler.OnError(new PumaError(3, 404, ""));
				});
				return;
			}
			upcall(() -> {
				synchronized (Core.this) {
					prepared = true;
				}
				handler.OnPlayerStateChanged(MediaPlayerState.MPS_Prepared.getValue());
				handler.OnPrepared();
			});
		}

		synchronized void start() {
			// Only a prepared movie that is not playing yet starts.
			if (movie == null || !prepared || playingSince >= 0) {
				return;
			}
			playingSince = SystemClock.uptimeMillis();
			scheduleCompletion();
			upcall(() -> {
				handler.OnPlayerStateChanged(MediaPlayerState.MPS_MoviePlaying.getValue());
				handler.OnStart();
				handler.OnCorePlayerStateChanged(PlayerState.PS_Playing.getValue());
			});
		}

		synchronized void pause() {
			if (playingSince < 0) {
				return;
			}
			base = position();
			playingSince = -1;
			main.removeCallbacks(complete);
			upcall(() -> handler.OnCorePlayerStateChanged(PlayerState.PS_Paused.getValue()));
		}

		synchronized void resume() {
			if (movie == null || !prepared || playingSince >= 0) {
				return;
			}
			playingSince = SystemClock.uptimeMillis();
			scheduleCompletion();
			upcall(() -> {
				handler.OnCorePlayerStateChanged(PlayerState.PS_Playing.getValue());
				handler.OnStart();
			});
		}

		synchronized int seek(int to) {
			if (movie == null) {
				return -1;
			}
			final int target = Math.max(0, Math.min(to, duration));
			base = target;
			if (playingSince >= 0) {
				playingSince = SystemClock.uptimeMillis();
				scheduleCompletion();
			}
			upcall(() -> handler.OnSeekSuccess(target));
			return 0;
		}

		synchronized void stop() {
			base = position();
			playingSince = -1;
			prepared = false;
			movie = null;
			main.removeCallbacks(complete);
			upcall(() -> {
				handler.OnCorePlayerStateChanged(PlayerState.PS_Stopped.getValue());
				handler.OnPlayerStateChanged(MediaPlayerState.MPS_End.getValue());
			});
		}

		synchronized void release() {
			main.removeCallbacks(complete);
			released = true;
		}

		synchronized void switchStream(final int to) {
			final int from = stream;
			stream = to;
			upcall(() -> {
				handler.OnBitStreamChanging(from, to, 0);
				handler.OnBitStreamChanged(from, to);
			});
		}

		synchronized void switchTrack(final AudioTrackLanguage to) {
			final AudioTrackLanguage from = track;
			track = to;
			upcall(() -> {
				handler.OnAudioTrackChanging(from, to, 0);
				handler.OnAudioTrackChanged(from, to);
			});
		}

		private void scheduleCompletion() {
			main.removeCallbacks(complete);
			main.postDelayed(complete, Math.max(0, duration - position()));
		}

		private void complete() {
			synchronized (this) {
				if (playingSince < 0 || released) {
					return;
				}
				base = duration;
				playingSince = -1;
			}
			if (handler != null) {
				handler.OnCorePlayerStateChanged(PlayerState.PS_Stopped.getValue());
				handler.OnPlayerStateChanged(MediaPlayerState.MPS_Completed.getValue());
			}
		}
	}
}
