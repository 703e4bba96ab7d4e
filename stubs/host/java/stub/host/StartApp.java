/*
 * The start command's host (the device's part and no more): starts the stand-in server on loopback before
 * the app (a device's servers are already running), then the app from its launcher under Robolectric, and
 * writes what the screen shows after each step into target/screens (stepNN.png and stepNN.txt).
 * Keys: -Dkeys=DPAD_DOWN,DPAD_CENTER,BACK (KeyEvent names without KEYCODE_), sent one at a time to the
 * window in front with the looper run between; HOLD_name holds that key for a second (a long press);
 * CODE types the digits of the sign-in code the stand-in last sent (the user reading the phone).
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dkeys=...]
 */
package stub.host;

import android.view.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartApp {

	/** Runs before Robolectric creates the Application. */
	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Test
	public void start() throws Exception {
		File dir = new File(System.getProperty("screens", "target/screens"));
		long settle = Long.getLong("settle.ms", 3000);
		Device device = new Device();
		device.launch();
		device.run(settle);
		int step = 0;
		device.writeScreen(dir, String.format("step%02d", step++));
		String keys = System.getProperty("keys", "");
		for (String key : keys.split(",")) {
			key = key.trim();
			if (key.isEmpty()) {
				continue;
			}
			if (key.equals("CODE")) {
				String code = StandInServer.start().lastSentCode();
				if (code == null) {
					throw new IllegalStateException("CODE: the stand-in has sent no code yet");
				}
				for (char digit : code.toCharArray()) {
					device.press(KeyEvent.KEYCODE_0 + digit - '0');
					device.run(200);
				}
			} else {
				boolean hold = key.startsWith("HOLD_");
				int code = KeyEvent.keyCodeFromString("KEYCODE_" + (hold ? key.substring(5) : key));
				if (code == KeyEvent.KEYCODE_UNKNOWN) {
					throw new IllegalArgumentException("unknown key " + key);
				}
				if (hold) {
					device.hold(code, 1000);
				} else {
					device.press(code);
				}
			}
			device.run(settle);
			device.writeScreen(dir, String.format("step%02d", step++));
		}
		System.out.println("screens written to " + dir.getAbsolutePath());
	}
}
