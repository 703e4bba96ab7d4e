/*
 * Drives MainActivity on a Device from stub.host, with StandInServer serving the app's requests;
 * most tests enter through OnDevice.openHome. Page visibility is read from the support fragment
 * manager, page text from device.texts(), dialogs from Robolectric's ShadowDialog, and the
 * signed-in state from the static CinemaUser.isLogin. tearDown resets that flag and shuts the
 * Device down. One test stops the server and restarts it in a finally block. Another seeds the
 * shared preferences with a phone login before opening home.
 */
package com.ixrerix.tv.cinema.activity;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.config.CinemaConfig;
import com.ixrerix.tv.cinema.dao.model.VerificationCode;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.event.ExitLoginEvent;
import com.ixrerix.tv.cinema.event.RemoteLoginEvent;
import com.ixrerix.tv.cinema.fragment.CollectionFragment;
import com.ixrerix.tv.cinema.fragment.FilmListFragment;
import com.ixrerix.tv.cinema.fragment.PersonFragment;
import com.ixrerix.tv.cinema.fragment.PlayerFragment;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.player.core.PlayerFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.host.Device;
import stub.server.StandInServer;

import static com.ixrerix.tv.cinema.activity.OnDevice.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The home screen reached from the launcher (through the first-run guide), its menu, BACK, and
 * the sign-out when the account is signed in elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class MainActivityTest {

    /**
     * Phone number for the stored-login test; the code StandInServer issues is looked up by it.
     */
    private static final String PHONE = "13800138000";

    /**
     * Kept here so tearDown can shut the test's Device down.
     */
    private Device device;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        if (device != null) {
            device.shutDown();
        }
        // (Robolectric ends each test with the Application's onTerminate, which leaves the bus)
        CinemaUser.isLogin = false;
    }

    /**
     * A page counts as shown only when a fragment of that type is added and not hidden. A fragment
     * still held by the manager but hidden does not count.
     */
    private static boolean shown(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records, in order, isExit() of each ExitLoginEvent delivered while it is registered.
     */
    public static class ExitCatcher {
        final List<Boolean> exits = new ArrayList<>();

        public void onEvent(ExitLoginEvent event) {
            exits.add(event.isExit());
        }
    }

    @Test
    public void menuSwitchesPagesAndBackLeaves() {
        device = new Device();
        MainActivity main = openHome(device);
        PlayerFactory player = (PlayerFactory) main.findViewById(R.id.playView);
        // Waits up to 30 s of real time for the trailer in R.id.playView to play before looking at
        // the pages.
        assertTrue("trailer plays", OnDevice.runUntil(device, player::isPlaying));
        assertTrue(shown(main, FilmListFragment.class));
        assertFalse(shown(main, CollectionFragment.class));
        assertTrue(device.texts().toString(), device.texts().contains("Cinema"));

        // cinema (entry 2) -> one up: favorites (entry 1)
        device.press(KeyEvent.KEYCODE_DPAD_UP);
        device.run(500);
        assertTrue(shown(main, CollectionFragment.class));
        assertFalse(shown(main, FilmListFragment.class));
        assertTrue(device.texts().toString(), device.texts().contains("Favorites"));
        // Either a shown PlayerFragment or a still-playing player fails this check.
        assertFalse("the trailer pauses behind the page", shown(main, PlayerFragment.class) || player.isPlaying());

        // BACK on a content page goes home, BACK at home leaves the app
        ExitCatcher catcher = new ExitCatcher();
        EventBusHelper.register(catcher);
        // The finally unregisters the catcher even when an assertion fails, so it does not stay on
        // the bus for later tests.
        try {
            device.press(KeyEvent.KEYCODE_BACK);
            device.run(500);
            assertFalse(shown(main, CollectionFragment.class));
            assertTrue(shown(main, FilmListFragment.class));
            assertTrue("and plays again at home", shown(main, PlayerFragment.class) && player.isPlaying());
            assertFalse(main.isFinishing());

            device.press(KeyEvent.KEYCODE_BACK);
            device.run(300);
            assertTrue(main.isFinishing());
            // The string form must be exactly [true]: one exit event, and it reported true.
            assertEquals("[true]", catcher.exits.toString());
        } finally {
            EventBusHelper.unregister(catcher);
        }
    }

    @Test
    public void signedOutSignInButtonOpensMyAccount() {
        device = new Device();
        MainActivity main = openHome(device);
        // favorites, signed out: RIGHT to its "Sign in" button, OK
        OnDevice.press(device, KeyEvent.KEYCODE_DPAD_UP);
        // Waits until the signed-out favorites page shows Sign in before moving focus.
        assertTrue(OnDevice.runUntil(device, () -> device.texts().contains("Sign in")));
        OnDevice.press(device, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Focus is found from the window's decor view; RIGHT must land on R.id.error_btn_login.
        assertEquals(R.id.error_btn_login, main.getWindow().getDecorView().findFocus().getId());
        OnDevice.press(device, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(shown(main, PersonFragment.class));
        assertTrue(device.texts().toString(), device.texts().contains("Phone login"));
    }

    @Test
    public void startWithoutConnectionShowsTheNoConnectionDialogOnce() {
        // With the server stopped, both list requests fail. The finally restarts it for the tests
        // that follow, since server() runs only once per class.
        StandInServer.stop();
        try {
            device = new Device();
            device.launch();
            // the dialog takes the keys: it stays alone while both list requests fail
            assertTrue("error dialog", OnDevice.runUntil(device, () -> !ShadowDialog.getShownDialogs().isEmpty()));
            device.run(2000);
            // After 2 s more of device time, still exactly one dialog has been shown.
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            TextView code = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.waring_code_text);
            // Only the trimmed text of R.id.waring_code_text is compared.
            assertEquals("E000001", code.getText().toString().trim());
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void guideShowsOnlyOnTheFirstRunAndOnlyItsLastPageLeavesIt() {
        device = new Device();
        device.launch();
        device.run(1000);
        device.press(KeyEvent.KEYCODE_DPAD_CENTER);
        device.run(500);
        // OK on the first page must keep the guide. Finishing it by hand leaves the guide
        // unfinished, so openHome below walks it to the end.
        assertTrue("OK on the first page stays", device.top() instanceof WelcomeActivity);
        device.top().finish();

        openHome(device);
        // the next start skips the guide
        device.launch();
        // Allows up to 50 rounds of 100 ms, 5 s of device time, for WelcomeActivity to give way.
        for (int i = 0; i < 50 && device.top() instanceof WelcomeActivity; i++) {
            device.run(100);
        }
        assertTrue("top: " + device.top(), device.top() instanceof MainActivity);
    }

    @Test
    public void storedLoginIsReplayedAndRemoteLoginSignsOut() {
        Application app = RuntimeEnvironment.getApplication();
        // a code issued by the stand-in, stored as a earlier phone login would have stored it
        DataHelper.getVerificationCode(this, PHONE, new DataHelper.OnResponseListener<VerificationCode>() {
            @Override
            public void onResponse(VerificationCode data) {
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        // A separate Device runs 1 s so the code request can complete before the code is read.
        new Device().run(1000);
        String code = StandInServer.start().issuedCode(PHONE);
        assertNotNull(code);
        // Stores login type 1, the phone and the code under the keys the next start replays, as
        // the isLogin assertion below checks. commit writes synchronously, so the values are in
        // place before openHome.
        app.getSharedPreferences(CinemaConfig.USER_DATA, Context.MODE_PRIVATE).edit()
                .putInt(CinemaConfig.LOGIN_TYPE, 1).putString(CinemaConfig.PHONE_NUM, PHONE)
                .putString(CinemaConfig.AUTH_CODE, code).commit();

        device = new Device();
        openHome(device);
        assertTrue("logged back in at start", CinemaUser.isLogin);

        // A RemoteLoginEvent posted on the app's bus must sign the user out within 500 ms of
        // device time.
        EventBusHelper.post(new RemoteLoginEvent());
        device.run(500);
        assertFalse(CinemaUser.isLogin);
        // the replaced code is dropped, the phone number is kept for the login page
        assertNull(app.getSharedPreferences(CinemaConfig.USER_DATA, Context.MODE_PRIVATE)
                .getString(CinemaConfig.AUTH_CODE, null));
        assertEquals(PHONE, app.getSharedPreferences(CinemaConfig.USER_DATA, Context.MODE_PRIVATE)
                .getString(CinemaConfig.PHONE_NUM, null));
    }
}
