package com.ixrerix.tv.cinema.activity;

import android.view.KeyEvent;

import java.util.function.BooleanSupplier;

import stub.host.Device;

import static org.junit.Assert.assertTrue;

/** Shared steps of the tests that drive the app on stub.host.Device. */
final class OnDevice {

    private OnDevice() {
    }

    /** Runs the device until the condition holds or 30 s of real time pass; answers whether it holds. */
    static boolean runUntil(Device device, BooleanSupplier done) {
        // The deadline is wall-clock time, so a device that never meets the condition still ends
        // the test after about 30 s, however little device time has run.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            device.run(100);
        }
        // Checked once more after the loop, so a condition that becomes true during the last 100
        // ms step still counts.
        return done.getAsBoolean();
    }

    /** One press of a remote-control key, then the device runs 300 ms. */
    static void press(Device device, int keyCode) {
        device.press(keyCode);
        device.run(300);
    }

    /** Launcher, the first-run guide's pages, OK on the last one: the home screen. */
    static MainActivity openHome(Device device) {
        device.launch();
        device.run(500);
        // Three RIGHT presses step through the guide to its last page.
        for (int i = 0; i < 3; i++) {
            press(device, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // This is a bare press with no run after it; the wait below does the running.
        device.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // short steps: the strips and the menu hide themselves 5 s after the home screen opens
        assertTrue("home screen", runUntil(device, () -> device.top() instanceof MainActivity));
        // This gives the home screen a short settle before it is handed back, well inside the 5 s
        // after which the strips hide.
        device.run(200);
        return (MainActivity) device.top();
    }
}
