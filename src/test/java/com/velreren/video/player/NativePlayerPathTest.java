/*
 * Plays an H.265 1080P video through the SDK, with ShadowNativeMediaPlayer in place of the native
 * library. PlayerRun supplies the activity, surface and event waits. The test steps through
 * prepare, start, seek, pause, resume and completion, waiting for each reported event, and then
 * checks the calls the shadow recorded.
 */
package com.velreren.video.player;

import android.app.Application;

import com.velreren.video.player.data.Definition;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.host.ShadowNativeMediaPlayer;
import stub.server.StandInServer;

import static org.junit.Assert.assertTrue;

/**
 * A definition the Java player can't play (H.265) sends the SDK to player type 3:
 * NativePlayerAdapter and NativePlayer over NativeMediaPlayer, whose native library is the stand-in
 * ShadowNativeMediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowNativeMediaPlayer.class,
        instrumentedPackages = "com.iqiyi.player.nativemediaplayer")
public class NativePlayerPathTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void device() {
        // The shadow's call list is static, so it is cleared for assertions to see only this
        // test's calls.
        ShadowNativeMediaPlayer.calls.clear();
    }

    @Test
    public void preparesStartsSeeksPausesAndCompletes() throws Exception {
        PlayerRun run = new PlayerRun();
        run.showSurface();
        run.player.setVideo(PlayerRun.video("211001", "311001", Definition.DEFINITON_1080P_H265));
        run.untilEvent("prepared");
        // The native prepare call must name 900311001, which is the tv id 311001 with 900 in
        // front.
        assertTrue(ShadowNativeMediaPlayer.calls.toString(), ShadowNativeMediaPlayer.calls.contains("PrepareMovie 900311001"));

        run.player.start();
        run.untilEvent("start");
        run.player.seekTo(10000);
        run.untilEvent("seek");
        run.player.pause();
        run.untilEvent("pause");
        run.player.start();
        // No event is awaited after the second start; isPlaying is polled instead.
        PlayerRun.until("playing again", run.player::isPlaying);
        // 30 s of looper time lets playback run on until completion is reported.
        PlayerRun.play(30000);
        run.untilEvent("complete");

        assertTrue(ShadowNativeMediaPlayer.calls.containsAll(java.util.Arrays.asList("Start", "SeekTo 10000", "Pause", "Resume")));
        // The H.265 definition must be among the bit streams the player listed.
        assertTrue(run.definitions.contains(Definition.DEFINITON_1080P_H265));
    }
}
