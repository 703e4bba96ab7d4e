/*
 * loadSoundResources fills a static SoundPool once. play looks up a key code's sound in it, and
 * releaseSoundResources frees it and clears the map so loading can run again. All three are
 * synchronized on the class, so threads never see a half-loaded pool.
 */
package com.ixrerix.tv.cinema.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import com.ixrerix.tv.cinema.R;

/**
 * Remote-control key sounds from res/raw, loaded once into a SoundPool and played per key code.
 */
public class KeySoundHelper {

    /**
     * null before loading and after release; play checks it.
     */
    private static SoundPool sSoundPool;

    /** key code -> sound id in sSoundPool */
    private static final SparseIntArray sSounds = new SparseIntArray();

    private KeySoundHelper() {
    }

    public static synchronized void loadSoundResources(Context context) {
        // Repeated calls return here, so the sounds are loaded only once until released.
        if (sSoundPool != null) {
            return;
        }
        // Up to 4 sounds play at once on the system stream.
        sSoundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 0);
        sSounds.put(KeyEvent.KEYCODE_BACK, sSoundPool.load(context, R.raw.back, 1));
        sSounds.put(KeyEvent.KEYCODE_HOME, sSoundPool.load(context, R.raw.home, 1));
        sSounds.put(KeyEvent.KEYCODE_DPAD_LEFT, sSoundPool.load(context, R.raw.left, 1));
        sSounds.put(KeyEvent.KEYCODE_MENU, sSoundPool.load(context, R.raw.menu, 1));
        // One load serves both center and enter, so both keys map to the same sound id.
        int ok = sSoundPool.load(context, R.raw.ok, 1);
        sSounds.put(KeyEvent.KEYCODE_DPAD_CENTER, ok);
        sSounds.put(KeyEvent.KEYCODE_ENTER, ok);
        sSounds.put(KeyEvent.KEYCODE_DPAD_RIGHT, sSoundPool.load(context, R.raw.right, 1));
        sSounds.put(KeyEvent.KEYCODE_VOLUME_DOWN, sSoundPool.load(context, R.raw.vol_down, 1));
        sSounds.put(KeyEvent.KEYCODE_VOLUME_UP, sSoundPool.load(context, R.raw.vol_up, 1));
    }

    /**
     * Plays the sound of a key; keys without a sound, or before loading, do nothing.
     */
    public static synchronized void play(int keyCode) {
        if (sSoundPool != null) {
            // 0 is the default for key codes that have no mapping.
            int soundId = sSounds.get(keyCode, 0);
            if (soundId != 0) {
                // Full volume on both channels, priority 1, no loop, normal rate; SoundPool loads
                // asynchronously, so a key pressed before its sound is ready can stay silent.
                sSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
            }
        }
    }

    public static synchronized void releaseSoundResources() {
        if (sSoundPool != null) {
            sSoundPool.release();
            sSoundPool = null;
            // Clearing the map drops ids that belonged to the released pool.
            sSounds.clear();
        }
    }
}
