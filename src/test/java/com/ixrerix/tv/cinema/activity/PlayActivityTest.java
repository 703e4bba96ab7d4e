/*
 * Opens PlayActivity directly with a ContentInfo extra on a Device from stub.host and steers
 * playback with remote keys, watching the PlayerFactory view at R.id.playView. Robolectric's
 * ShadowMediaPlayer sets each stream's length, and some tests record every DataSource it opens to
 * see which stream the app picked. ShadowNativeMediaPlayer.calls shows when the native player
 * takes over. Films need a signed-in user whose content is marked paid, so paidFilm goes through
 * the app's login path first. tearDown clears the static CinemaUser.isLogin that sign-in sets.
 */
package com.ixrerix.tv.cinema.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.dao.model.ContentInfo;
import com.ixrerix.tv.cinema.dao.model.VerificationCode;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.event.ExitLoginEvent;
import com.ixrerix.tv.cinema.event.PhoneLoginEvent;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.IntentUtils;
import com.ixrerix.tv.player.core.PlayerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.host.Device;
import stub.host.ShadowNativeMediaPlayer;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Full-screen playback through PlayActivity, PlayerFragment and the app's player wrapper, with
 * Robolectric's MediaPlayer as the device and the stand-in servers behind the app and the SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayActivityTest {

    private Device device;

    @BeforeClass
    public static void server() throws IOException {
        // the stand-in's data, with one trailer (311002) offered in 720P only
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data/cinema.json")), StandardCharsets.UTF_8);
        // The edited data goes to a temp file, so the data file on disk stays unchanged. The
        // replace adds the streams list only where the exact text "tvId": "311002", appears;
        // written any other way, the copy equals the original.
        Path copy = Files.createTempFile("cinema", ".json");
        Files.write(copy, data.replace("\"tvId\": \"311002\",", "\"tvId\": \"311002\", \"streams\": [4],").getBytes(StandardCharsets.UTF_8));
        // The copy's path reaches the server through the standin.data property, set before
        // start().
        System.setProperty("standin.data", copy.toString());
        StandInServer.start();
    }

    @Before
    public void setUp() {
        // Each test gets a fresh Device.
        device = new Device();
    }

    @After
    public void tearDown() {
        // CinemaUser.isLogin is static and would otherwise carry a sign-in into the next test.
        CinemaUser.isLogin = false;
    }

    /** Every stream on the device lasts this long. */
    private static void mediaLasts(final int millis) {
        // Every DataSource gets the same MediaInfo. Its second argument is the preparation delay,
        // 0 here, so preparing adds no wait.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    private PlayActivity open(ContentInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra(IntentUtils.CONTENT_INFO, info);
        return (PlayActivity) device.start(intent);
    }

    private static PlayerFactory player(Activity activity) {
        return (PlayerFactory) activity.findViewById(R.id.playView);
    }

    private boolean runUntil(BooleanSupplier done) {
        return OnDevice.runUntil(device, done);
    }

    private void press(int keyCode) {
        OnDevice.press(device, keyCode);
    }

    /** Signs in with a phone number through the app, with the code the stand-in issued. */
    private void signIn(final String phone) {
        DataHelper.getVerificationCode(this, phone, new DataHelper.OnResponseListener<VerificationCode>() {
            @Override
            public void onResponse(VerificationCode data) {
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        // The handle returned by StandInServer.start() is polled for the issued code, since the
        // request completes only while the device runs.
        assertTrue("code issued", runUntil(() -> StandInServer.start().issuedCode(phone) != null));
        // PhoneLoginEvent carries the phone and the issued code; sign-in counts as done once
        // CinemaUser.isLogin turns true.
        EventBusHelper.post(new PhoneLoginEvent(phone, StandInServer.start().issuedCode(phone)));
        assertTrue("signed in", runUntil(() -> CinemaUser.isLogin));
    }

    /** A film plays only once bought: signs in and has the stand-in's billing mark it paid (a test's own call). */
    private ContentInfo paidFilm(String phone, String contentId, String name) {
        signIn(phone);
        // markPaid takes CinemaUser.uid, read after signIn has completed. Each test that signs in
        // uses its own phone number.
        StandInServer.start().markPaid(CinemaUser.uid, contentId);
        return new ContentInfo(contentId, name, true);
    }

    @Test
    public void trailerPlaysToItsEndAndClosesTheScreen() {
        // Four seconds of media: the screen must finish by itself after playback ends, within 30 s
        // of real time.
        mediaLasts(4000);
        // as the trailer list of the detail page opens it
        PlayActivity play = open(new ContentInfo("211001", "311001", "Harbour Lights: official trailer", true));

        assertTrue("trailer plays", runUntil(() -> player(play).isPlaying()));
        assertTrue("screen closes at the end", runUntil(play::isFinishing));
    }

    @Test
    public void trailerOfferedIn720POnlyPlaysIn720P() {
        // Synchronized because, as noted below, the provider can be called from the loading thread
        // as well as the test thread.
        final List<DataSource> opened = Collections.synchronizedList(new ArrayList<DataSource>());
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(600000, 0);
        });
        // as the trailer list of the detail page opens it; the definition callbacks come from the loading thread
        PlayActivity play = open(new ContentInfo("211001", "311002", "Harbour Lights: the storm", true));

        assertTrue("trailer plays", runUntil(() -> player(play).isPlaying()));
        // The last stream opened must be the 4.m3u8 playlist of 311002, the only stream the edited
        // data offers for that trailer.
        assertEquals(DataSource.toDataSource(StandInServer.start().getBaseUrl() + "/sdk/playlist/311002/4.m3u8"),
                opened.get(opened.size() - 1));
        // Only the latest toast is compared, so a later toast would replace the one checked.
        assertEquals("已切换至高清", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchingToH265MovesThePlayToTheNativePlayer() {
        mediaLasts(600000);
        // Copper Valley also comes in 1080P H.265, which only the native player plays
        PlayActivity play = open(paidFilm("13800000024", "1002", "Copper Valley"));
        PlayerFactory player = player(play);
        assertTrue("film plays", runUntil(player::isPlaying));
        // Before the switch, no call has reached ShadowNativeMediaPlayer.
        assertTrue("on the Java player first", ShadowNativeMediaPlayer.calls.isEmpty());

        // MENU opens the definitions, DOWN moves to the next entry, OK switches. The native player
        // must then log a call starting with Start, and the view must report playing.
        press(KeyEvent.KEYCODE_MENU);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("native movie plays: " + ShadowNativeMediaPlayer.calls, runUntil(() -> player.isPlaying()
                && ShadowNativeMediaPlayer.calls.stream().anyMatch(c -> c.startsWith("Start"))));
    }

    @Test
    public void okPausesAndResumesRightAndLeftSeek() {
        mediaLasts(600000);
        PlayActivity play = open(paidFilm("13800000020", "1003", "Paper Moon Station"));
        PlayerFactory player = player(play);
        assertTrue("film plays", runUntil(player::isPlaying));

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse("OK pauses", player.isPlaying());
        int paused = player.getCurrentPosition();
        device.run(500);
        assertEquals("position holds while paused", paused, player.getCurrentPosition());

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("OK resumes", player.isPlaying());

        // the first RIGHT brings up the bar; each further one seeks 0.5 % (3 s) ahead
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // before is read once the bar is up, so only the next three presses seek. Those add 3 ×
        // 3000 = 9000 ms, plus about 900 ms of play during the presses; 7000 leaves slack.
        int before = player.getCurrentPosition();
        for (int i = 0; i < 3; i++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        int ahead = player.getCurrentPosition();
        assertTrue("RIGHT seeks ahead: " + before + " -> " + ahead, ahead >= before + 7000);

        for (int i = 0; i < 3; i++) {
            press(KeyEvent.KEYCODE_DPAD_LEFT);
        }
        int back = player.getCurrentPosition();
        // Three LEFT presses take back about 9000 ms while about 900 ms more plays, so a drop of
        // 5000 is a loose bound.
        assertTrue("LEFT seeks back: " + ahead + " -> " + back, back <= ahead - 5000);
        assertTrue("still playing", player.isPlaying());
    }

    @Test
    public void resumePointIsSentOnPauseAndUsedNextTime() {
        mediaLasts(600000);
        ContentInfo film = paidFilm("13800000021", "1002", "Copper Valley");

        PlayActivity first = open(film);
        PlayerFactory player = player(first);
        // Waits for more than 5 s of playback, so the resume point is well past the start.
        assertTrue("film plays", runUntil(() -> player.getCurrentPosition() > 5000));
        int watched = player.getCurrentPosition();
        // BACK finishes PlayActivity: the device pauses it, and PlayerFragment.onPause uploads the resume point
        press(KeyEvent.KEYCODE_BACK);
        // One and a half seconds more lets the pause and its upload finish before the second open.
        device.run(1500);
        assertTrue("PlayActivity left", first.isDestroyed());

        PlayActivity second = open(film);
        PlayerFactory again = player(second);
        assertTrue("film plays again", runUntil(again::isPlaying));
        int start = again.getCurrentPosition();
        // The second start must be no earlier than where the first one stopped.
        assertTrue("starts where it stopped: " + watched + " -> " + start, start >= watched);
    }

    @Test
    public void menuOpensTheDefinitionsAndOkSwitchesToTheChosenOne() {
        final List<String> opened = Collections.synchronizedList(new ArrayList<String>());
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            opened.add(source.toString());
            return new ShadowMediaPlayer.MediaInfo(600000, 0);
        });
        PlayActivity play = open(paidFilm("13800000023", "1004", "Orbit Nine"));
        PlayerFactory player = player(play);
        assertTrue("film plays", runUntil(player::isPlaying));
        // The stream opened for the first definition, kept to compare with later opens.
        String first = opened.get(opened.size() - 1);

        // the list holds 720P and 1080P with 1080P chosen: UP picks 720P, OK switches to it
        press(KeyEvent.KEYCODE_MENU);
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("another stream opens and plays: " + opened,
                runUntil(() -> !first.equals(opened.get(opened.size() - 1)) && player.isPlaying()));
    }

    @Test
    public void signingOutDuringAFilmShowsErrorCode61007AndClosesOnDismiss() {
        mediaLasts(600000);
        PlayActivity play = open(paidFilm("13800000022", "1001", "Harbour Lights"));
        assertTrue("film plays", runUntil(() -> player(play).isPlaying()));

        // An ExitLoginEvent posted mid-film must bring up an error dialog that is still showing.
        EventBusHelper.post(new ExitLoginEvent());
        assertTrue("error dialog", runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        TextView code = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.waring_code_text);
        // Only the trimmed text of R.id.waring_code_text is compared.
        assertEquals("61007", code.getText().toString().trim());

        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the dialog must finish PlayActivity.
        assertTrue("screen closes", runUntil(play::isFinishing));
    }
}
