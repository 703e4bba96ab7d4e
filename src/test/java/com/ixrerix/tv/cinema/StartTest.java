/*
 * Starts the app from its launcher on a Device from stub.host, with StandInServer serving its
 * requests. Steps through the first-run guide and checks that OK on its last page opens
 * MainActivity.
 */
package com.ixrerix.tv.cinema;

import android.view.KeyEvent;

import com.ixrerix.tv.cinema.activity.MainActivity;
import com.ixrerix.tv.cinema.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.host.Device;
import stub.server.StandInServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Test
	public void launcherOpensMainActivityAfterTheFirstRunGuide() {
		Device device = new Device();
		device.launch();
		device.run(2000);
		assertTrue("top: " + device.top(), device.top() instanceof WelcomeActivity);
		// Three RIGHT presses, with 300 ms of running after each, move from the first guide page
		// to the fourth, where OK leaves the guide.
		for (int page = 1; page < 4; page++) {
			device.press(KeyEvent.KEYCODE_DPAD_RIGHT);
			device.run(300);
		}
		device.press(KeyEvent.KEYCODE_DPAD_CENTER);
		device.run(2000);
		assertTrue("top: " + device.top(), device.top() instanceof MainActivity);
		device.shutDown();
	}
}
