/*
 * Drives the home screen on a Robolectric device against StandInServer, waits until the hot
 * trailer plays full screen, and then steers it with remote-control key presses. Each test first
 * builds its own Device through homeWithFullScreenTrailer, and tearDown shuts that device down.
 * After each key, the tests read the visibility of the pay overlay and of the definition list, the
 * on-screen texts, the latest toast and the top activity. Together they show which key opens what,
 * and that BACK and OK are taken by the definition list while it is open.
 */
package com.ixrerix.tv.cinema.activity;

import android.view.KeyEvent;
import android.view.View;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.dao.model.ContentInfo;
import com.ixrerix.tv.cinema.utils.IntentUtils;
import com.ixrerix.tv.player.core.PlayerFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.host.Device;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The buy / collect / detail overlay that OK opens over the hot trailer on the home screen
 * (PlayerFragment.showPayView).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayerOverlayTest {

    /**
     * Assigned only in homeWithFullScreenTrailer, so every test must call that helper before
     * press, runUntil or tearDown touch the device.
     */
    private Device device;

    @BeforeClass
    public static void server() {
        // Started once for the whole class, before any Device is built.
        StandInServer.start();
    }

    @After
    public void tearDown() {
        device.shutDown();
    }

    /**
     * Returns whether done became true, and the tests assert on that result instead of waiting a
     * fixed time.
     */
    private boolean runUntil(BooleanSupplier done) {
        return OnDevice.runUntil(device, done);
    }

    private void press(int keyCode) {
        OnDevice.press(device, keyCode);
    }

    /** The home screen once the hot trailer plays full screen. */
    private MainActivity homeWithFullScreenTrailer() {
        device = new Device();
        MainActivity main = OnDevice.openHome(device);
        PlayerFactory player = (PlayerFactory) main.findViewById(R.id.playView);
        // Fails early if playback never starts, so the later key presses always act on a playing
        // trailer.
        assertTrue("hot trailer plays", runUntil(player::isPlaying));
        // the strips and the menu hide after 5 s: the trailer is full screen
        device.run(3000);
        return main;
    }

    @Test
    public void okOverTheHotTrailerOffersBuyCollectAndDetail() {
        final MainActivity main = homeWithFullScreenTrailer();

        // DPAD_CENTER is the OK key; over the full-screen trailer it makes player_pay_view
        // visible, and the buy label must be among the device texts.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        final View overlay = main.findViewById(R.id.player_pay_view);
        assertEquals("OK opens the overlay", View.VISIBLE, overlay.getVisibility());
        assertTrue(device.texts().toString(), device.texts().contains("购买影片"));

        // Each RIGHT moves one entry along the overlay, buy then collect then detail, and each
        // label is checked as the focus reaches it.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(device.texts().toString(), device.texts().contains("添加收藏"));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(device.texts().toString(), device.texts().contains("影片详情"));

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // OK on the detail entry starts DetailActivity, and its intent carries the film as a
        // serialized ContentInfo under IntentUtils.CONTENT_INFO.
        assertTrue("detail page opens", runUntil(() -> device.top() instanceof DetailActivity));
        ContentInfo info = (ContentInfo) device.top().getIntent().getSerializableExtra(IntentUtils.CONTENT_INFO);
        // The test takes an id with the prefix "100" as a hot film, and puts the id in the message
        // so a failure shows it.
        assertTrue("of a hot film: " + info.getContentId(), info.getContentId().startsWith("100"));
    }

    @Test
    public void okOnTheDefinitionListOnlySwitchesTheDefinition() {
        final MainActivity main = homeWithFullScreenTrailer();

        // MENU opens stream_list rather than the overlay.
        press(KeyEvent.KEYCODE_MENU);
        assertTrue("MENU opens the definition list", main.findViewById(R.id.stream_list).isShown());
        // it holds 720P and 1080P with 1080P chosen: UP picks 720P
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The latest toast must be the switching message, and player_pay_view must stay hidden, so
        // one OK on the list does not also open the overlay.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("正在切换至"));
        assertFalse("no overlay", main.findViewById(R.id.player_pay_view).isShown());
    }

    @Test
    public void downAtTheEndOfTheDefinitionListLeavesItOpenAndAlone() {
        final MainActivity main = homeWithFullScreenTrailer();

        press(KeyEvent.KEYCODE_MENU);
        // 1080P, chosen, is the list's last entry: DOWN has nowhere to go
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue("the list stays open", main.findViewById(R.id.stream_list).isShown());
        // "Cinema" among the texts would mean the strips had come back, so its absence shows that
        // DOWN changed nothing else on the screen.
        assertFalse(device.texts().toString(), device.texts().contains("Cinema"));
    }

    @Test
    public void backClosesTheDefinitionListAndNothingElse() {
        final MainActivity main = homeWithFullScreenTrailer();

        press(KeyEvent.KEYCODE_MENU);
        // BACK is taken by the list: the list closes and the strips stay hidden.
        press(KeyEvent.KEYCODE_BACK);
        assertFalse("BACK closes the list", main.findViewById(R.id.stream_list).isShown());
        assertFalse(device.texts().toString(), device.texts().contains("Cinema"));
        // the trailer is full screen again: OK opens the overlay
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(device.texts().toString(), device.texts().contains("购买影片"));
        // with no list open BACK still gives the strips back
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(device.texts().toString(), device.texts().contains("Cinema"));
    }
}
