package com.ixrerix.tv.cinema.activity;

import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import stub.host.Device;
import stub.server.StandInServer;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseDebugTmpTest {
    @Test
    public void dbg() throws Exception {
        StandInServer.start();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Device device = new Device();
        File dir = new File("/tmp/base-shots");
        device.launch();
        device.run(300);
        device.writeScreen(dir, "01-guide");
        for (int i = 0; i < 3; i++) { device.press(KeyEvent.KEYCODE_DPAD_RIGHT); device.run(200); }
        device.writeScreen(dir, "02-guide-last");
        device.press(KeyEvent.KEYCODE_DPAD_CENTER);
        for (int i = 0; i < 50 && !(device.top() instanceof MainActivity); i++) device.run(100);
        device.run(600);
        device.writeScreen(dir, "03-home");
        device.press(KeyEvent.KEYCODE_DPAD_UP);
        device.run(600);
        device.writeScreen(dir, "04-favorites");
        device.press(KeyEvent.KEYCODE_DPAD_DOWN);
        device.run(600);
        device.writeScreen(dir, "05-cinema");
        device.run(7000);
        device.writeScreen(dir, "06-fullscreen");
        device.press(KeyEvent.KEYCODE_DPAD_CENTER);
        device.run(600);
        device.writeScreen(dir, "07-overlay");
        device.press(KeyEvent.KEYCODE_BACK);
        device.run(600);
        device.writeScreen(dir, "08-back");
        device.press(KeyEvent.KEYCODE_DPAD_DOWN);device.run(300);
        device.press(KeyEvent.KEYCODE_DPAD_DOWN);device.run(300);
        device.writeScreen(dir, "09-person");
    }
}
