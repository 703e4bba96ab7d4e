package com.velreren.tvapi;

import com.velreren.tvapi.tv2.Tv2Api;
import com.velreren.tvapi.tv2.result.ApiResultAlbum;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.pingback.PingbackManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The SDK's own API classes against the stand-in: device check, and a failed call reaching its
 * callback with the server's code; a playback pingback reaching the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkApiTest {

    /**
     * Kept from start for its base URL when the stats page is read.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    /** Records what the SDK delivers, and on which thread. */
    static final class Outcome<T extends ApiResult> implements ApiCallback<T> {
        /**
         * Counted down by either callback, so a single await covers success and failure alike.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Stays null when onException is called instead.
         */
        T result;
        ApiException error;
        /**
         * The thread that ran the callback, compared with the test thread to show async delivery.
         */
        Thread thread;

        @Override
        public void onSuccess(T r) {
            result = r;
            thread = Thread.currentThread();
            done.countDown();
        }

        @Override
        public void onException(ApiException e) {
            error = e;
            thread = Thread.currentThread();
            done.countDown();
        }
    }

    /**
     * Runs the device check with execute and asserts right away, so execute is expected to call
     * back before it returns; any error is used as the failure message.
     */
    private static void checkDevice() {
        Outcome<ApiResultDeviceCheck> check = new Outcome<>();
        Tv2Api.DEVICE_CHECK.execute(check);
        assertNull(String.valueOf(check.error), check.error);
        assertNotNull(check.result.data.authId);
    }

    @Test
    public void failedCallReachesCallbackAsApiExceptionWithServerCode() throws Exception {
        checkDevice();
        Outcome<ApiResultAlbum> album = new Outcome<>();
        Tv2Api.ALBUM_DETAIL.executeAsync(album, "no-such-video");
        assertTrue(album.done.await(10, TimeUnit.SECONDS));
        assertNull(album.result);
        // The server's code reaches the callback as the ApiException code, with the HTTP status
        // given as the string "200".
        assertEquals("N000404", album.error.getCode());
        assertEquals("200", album.error.getHttpCode());
        // The async form answers on the transport's thread, never on the caller's.
        assertNotSame(Thread.currentThread(), album.thread);
    }

    @Test
    public void pingbackReachesStandIn() throws Exception {
        // nanoTime makes the marker unique, so stats left from an earlier send can't satisfy the
        // check.
        String marker = "sdkpb" + System.nanoTime();
        PingbackManager.getInstance().sendEvent(marker, "1", "2", "3");
        // Polls the stats page every 100 ms for up to 10 s until it contains the marker; the last
        // body fetched becomes the failure message.
        long deadline = System.currentTimeMillis() + 10000;
        String stats = "";
        while (System.currentTimeMillis() < deadline && !stats.contains(marker)) {
            Thread.sleep(100);
            stats = get(server.getBaseUrl() + "/sdk/stats");
        }
        assertTrue(stats, stats.contains(marker));
    }

    /**
     * Reads the whole response through a 4 KB buffer and decodes it as UTF-8; the loop ends when
     * read returns -1 at end of stream.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
