package com.ixrerix.tv.cinema;

import com.ixrerix.tv.cinema.activity.MainActivity;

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
	public void launcherOpensMainActivity() {
		Device device = new Device();
		device.launch();
		device.run(3000);
		assertTrue("top: " + device.top(), device.top() instanceof MainActivity);
	}
}
