package com.velreren.video.player;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.error.ErrorType;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.server.SdkStandIn;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The SDK's Java player path end to end: QiyiVideoPlayer, SdkController, the data fetch from the
 * stand-in servers, MoviePlayer, AndroidPlayerAdapter and CorePlayer on Robolectric's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QiyiVideoPlayerTest {

    /** Streams the device was asked to play, in order. */
    private static final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());
    /**
     * This is set once per class. refusePlayChecks reads it for the pass-on URL, so server() must
     * run first.
     */
    private static String base;

    @BeforeClass
    public static void server() {
        base = StandInServer.start().getBaseUrl();
    }

    @Before
    public void device() {
        played.clear();
        // Runs before every test, so each test's list starts empty and each stream on the device
        // lasts 4000 ms.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            played.add(source);
            // Robolectric's MediaInfo takes a duration of 4000 ms and a preparation delay of 0.
            // Short streams keep the wait for "complete" short.
            return new ShadowMediaPlayer.MediaInfo(4000, 0);
        });
    }

    private static DataSource stream(String tvId, int value) {
        // For example, stream("311001", 5) gives base + "/sdk/playlist/311001/5.m3u8". Here 5 is
        // the 1080P stream and 4 is the 720P stream.
        return DataSource.toDataSource(base + "/sdk/playlist/" + tvId + "/" + value + ".m3u8");
    }

    @Test
    public void playsToCompletion() throws Exception {
        // Only playsToCompletion reads the recorded hits, so they are cleared here and not in
        // device().
        SdkStandIn.clearRecorded();
        PlayerRun run = new PlayerRun();
        run.showSurface();
        run.player.setVideo(PlayerRun.video("211001", "311001", Definition.DEFINITON_1080P));
        run.untilEvent("prepared");
        run.player.start();
        run.untilEvent("start");
        assertTrue(run.player.isPlaying());
        run.untilEvent("complete");

        // The last stream played must be the 1080P one (value 5), so no other definition was
        // switched to.
        assertEquals(stream("311001", 5), played.get(played.size() - 1));
        assertTrue(run.events.indexOf("prepared") < run.events.indexOf("start"));
        assertTrue(run.events.contains("selected " + Definition.DEFINITON_1080P));
        assertTrue(run.definitions.contains(Definition.DEFINITON_720P));
        // the statistics collector heard of the start (t=1) and the end (t=13) of the film
        PlayerRun.until("start and end statistics", () -> statistic("t=1&") && statistic("t=13&"));
    }

    private static boolean statistic(String type) {
        for (java.util.Map<String, String> hit : SdkStandIn.recorded()) {
            // Wrapping the query in '&' matches whole parameters only. For query "a=b&t=13",
            // "&a=b&t=13&" contains "&t=13&" but not "&t=1&".
            if ("stats".equals(hit.get("kind")) && ("&" + hit.get("query") + "&").contains("&" + type)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void switchesDefinitionWhilePlaying() throws Exception {
        PlayerRun run = new PlayerRun();
        run.showSurface();
        run.player.setVideo(PlayerRun.video("211001", "311001", Definition.DEFINITON_1080P));
        run.untilEvent("prepared");
        run.player.start();
        run.untilEvent("start");

        run.player.switchBitStream(Definition.DEFINITON_720P);
        PlayerRun.until("the 720P stream", () -> played.contains(stream("311001", 4)));
        PlayerRun.until("playing again", run.player::isPlaying);
        run.untilEvent("complete");
        // the switch is not reported as a second prepare or start
        assertEquals(1, Collections.frequency(run.events, "prepared"));
        assertEquals(1, Collections.frequency(run.events, "start"));
    }

    /** Tv id whose play check the platform refuses, while a test sets it (JVM-wide, like the server). */
    private static final String REFUSED = "sdk.test.refusedTvId";

    /**
     * Puts a refusal in front of the stand-in's play check: a play check for the tv id named by
     * REFUSED is answered "not allowed"; every other one is passed on to the stand-in unchanged.
     */
    private static void refusePlayChecks() {
        try {
            // A second registration of the same prefix throws IllegalArgumentException. The
            // handler from the first run then stays and reads REFUSED afresh.
            StandInServer.start().handle("/data2.itv.mediahub.example/itv/playCheck/", (HttpExchange ex) -> {
                String path = ex.getRequestURI().getRawPath();
                String refused = System.getProperty(REFUSED);
                byte[] body;
                if (refused != null && path.endsWith(refused)) {
                    body = "{\"code\":\"A00011\",\"msg\":\"not allowed on this device\"}".getBytes(StandardCharsets.UTF_8);
                } else {
                    String query = ex.getRequestURI().getRawQuery();
                    URL passOn = new URL(base + path.replace("/data2.itv.mediahub.example/", "/data2.itv.pass-on/")
                            + (query == null ? "" : "?" + query));
                    try (InputStream in = passOn.openStream()) {
                        body = in.readAllBytes();
                    }
                }
                // The refusal is sent with HTTP 200 as well. The SDK must read it from the JSON
                // code, not from the status.
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            });
        } catch (IllegalArgumentException alreadyThere) {
            // put in front by an earlier run in this JVM
        }
    }

    @Test
    public void refusedPlayAuthEndsInError() throws Exception {
        refusePlayChecks();
        // (the SDK asks with the qipu form of the id)
        System.setProperty(REFUSED, "900311002");
        try {
            PlayerRun run = new PlayerRun();
            run.showSurface();
            run.player.setVideo(PlayerRun.video("211001", "311002", Definition.DEFINITON_1080P));
            // start is called without waiting for "prepared", because a refused play check ends in
            // "error" instead.
            run.player.start();
            run.untilEvent("error");

            assertNotNull(run.error);
            assertEquals(ErrorType.AUTH_ERROR, run.error.getType());
            assertTrue(!run.events.contains("start"));
        } finally {
            System.clearProperty(REFUSED);
        }
    }
}
