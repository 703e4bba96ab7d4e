/*
 * The start command's host (the device's part and no more): starts the stand-in server on loopback, then
 * the app from its launcher under Robolectric, and writes what the screen shows after each step into
 * target/screens (stepNN.png and stepNN.txt). Keys: -Dkeys=DPAD_DOWN,DPAD_CENTER,BACK (KeyEvent names
 * without KEYCODE_), sent one at a time to the top activity with the looper run between.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dkeys=...]
 */
package stub.host;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		stub.server.StandInServer.start();
		File dir = new File(System.getProperty("screens", "target/screens"));
		long settle = Long.getLong("settle.ms", 3000);
		Device device = new Device();
		device.launch();
		device.run(settle);
		int step = 0;
		device.writeScreen(dir, String.format("step%02d", step++));
		String keys = System.getProperty("keys", "");
		for (String key : keys.split(",")) {
			if (key.trim().isEmpty()) {
				continue;
			}
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim());
			if (code == KeyEvent.KEYCODE_UNKNOWN) {
				throw new IllegalArgumentException("unknown key " + key);
			}
			device.press(code);
			device.run(settle);
			device.writeScreen(dir, String.format("step%02d", step++));
		}
		System.out.println("screens written to " + dir.getAbsolutePath());
	}
}
