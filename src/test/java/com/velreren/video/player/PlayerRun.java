/*
 * Test helper that holds one SDK player inside a Robolectric activity and records what the player
 * reports through IVideoStateListener. The constructor sets up the activity and the player, and
 * showSurface then fires the surface callbacks. Tests call player methods and wait with untilEvent
 * or until, while play advances the main looper clock. Most callbacks append a short name to
 * events; onError and onBitStreamListReady also keep the error or the definition list.
 */
package com.velreren.video.player;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixrerix.tv.cinema.BackgroundWait;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.IPlaybackInfo;
import com.velreren.video.player.error.ISdkError;
import com.velreren.video.player.player.MovieVideoView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One SDK player in an activity, with the events it reported; the test plays the device (surface, clock). */
final class PlayerRun implements IVideoStateListener {

    /**
     * Synchronized because callbacks can append from player threads while the test thread reads
     * the list in untilEvent.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile so the test thread sees a value set on another thread.
     */
    volatile ISdkError error;
    volatile List<Definition> definitions;
    final FrameLayout container;
    final QiyiVideoPlayer player;

    /**
     * Builds and sets up an Activity, gives it a FrameLayout as content and creates the player
     * there with this object as listener, full-size layout params and an outside account.
     */
    PlayerRun() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        player = QiyiVideoPlayer.createVideoPlayer(activity, this, container,
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
                new QiyiVideoPlayer.ParamBuilder().setOutsideAccount("tester"));
    }

    /** The device shows the player's surface at 1280x720. */
    void showSurface() {
        // The last MovieVideoView among the container's children is the one used.
        MovieVideoView view = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof MovieVideoView) {
                view = (MovieVideoView) child;
            }
        }
        // Robolectric's SurfaceView shadow holds a fake holder with the registered callbacks;
        // calling them here acts as the system creating the surface.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(view)).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes holder callbacks doesn't
        // disturb the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
            // Reports format 0 at 1280x720.
            cb.surfaceChanged(holder, 0, 1280, 720);
        }
    }

    /** Waits (real time, at most 30 s) for background work, running the main looper meanwhile. */
    static void until(String what, BooleanSupplier done) {
        // the device's clock moves on a little each round (the player's start fallback is timed)
        assertTrue("timed out waiting for " + what, BackgroundWait.waitFor(done, 30_000, 20));
    }

    void untilEvent(String event) {
        // The current event list goes into the timeout message to show which events did arrive.
        until(event + " in " + events, () -> events.contains(event));
    }

    /** Lets playback time pass on the device. */
    static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Minimal playback info: the given album id, tv id and definition, no vid, and video source
     * 1000.
     */
    static IPlaybackInfo video(final String albumId, final String tvId, final Definition definition) {
        return new IPlaybackInfo() {
            @Override public Definition getDefinition() { return definition; }
            @Override public String getAlbumId() { return albumId; }
            @Override public String getTvId() { return tvId; }
            @Override public String getVid() { return null; }
            @Override public int getVideoSource() { return 1000; }
        };
    }

    @Override public void onMovieComplete() { events.add("complete"); }
    /**
     * Records the error for the test to inspect and returns true.
     */
    @Override public boolean onError(IPlaybackInfo video, ISdkError e) { error = e; events.add("error"); return true; }
    @Override public void onMovieStart() { events.add("start"); }
    @Override public void onMoviePause() { events.add("pause"); }
    @Override public void onMovieStop() { events.add("stop"); }
    /**
     * Buffer, size, header/tail and preview-info callbacks are ignored.
     */
    @Override public void onBufferStart() { }
    @Override public void onBufferEnd() { }
    @Override public void onPrepared() { events.add("prepared"); }
    @Override public void onAdStart() { events.add("adStart"); }
    @Override public void onAdEnd() { events.add("adEnd"); }
    @Override public void onVideoSizeChange(int width, int height) { }
    @Override public void onSeekComplete() { events.add("seek"); }
    /**
     * Keeps the latest list of offered definitions, which tests read after playback.
     */
    @Override public void onBitStreamListReady(List<Definition> list) { definitions = list; }
    @Override public void onHeaderTailerInfoReady(int start, int end) { }
    /**
     * The event name carries the definition, e.g. "selected " followed by the definition's string
     * form.
     */
    @Override public void onPlaybackBitStreamSelected(Definition definition) { events.add("selected " + definition); }
    @Override public void onPreviewCompleted() { events.add("previewCompleted"); }
    @Override public void onPreviewInfoReady(boolean preview, int seconds) { }
}
