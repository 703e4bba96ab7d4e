package com.ixrerix.tv.cinema;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waits (real time) for work on background threads and the stand-in server, running the main looper meanwhile. */
public final class BackgroundWait {

    private BackgroundWait() {
    }

    /**
     * Runs the main looper, its clock moving stepMs each round (0: only what is due now), until the
     * condition holds or timeoutMs of real time pass; answers whether it holds.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs, long stepMs) {
        // The timeout is wall-clock time, not looper time, so a large stepMs moves the looper
        // clock far beyond timeoutMs.
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is tested before the first round, so one that already holds returns at
        // once without running the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            try {
                // Gives background threads and the server time to answer between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return true;
    }

    /** waitFor for up to 10 s, the clock moving 50 ms a round. */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 10_000, 50);
    }

    /** Fails unless the condition holds within 10 s, the clock standing still. */
    public static void until(String what, BooleanSupplier done) {
        assertTrue("timed out waiting for " + what, waitFor(done, 10_000, 0));
    }
}
