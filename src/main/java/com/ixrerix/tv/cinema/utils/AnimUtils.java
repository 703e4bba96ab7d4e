package com.ixrerix.tv.cinema.utils;

import android.view.View;

/**
 * Focus/selection animations shared by the zooming layouts.
 */
public class AnimUtils {

    /** Scale of a selected view. */
    private static final float ZOOM_SCALE = 1.1f;

    private static final long ZOOM_DURATION = 200;

    private AnimUtils() {
    }

    /**
     * Zooms the view in when selected and back to its own size when not.
     */
    public static void zoom(View view, boolean selected) {
        if (view == null) {
            return;
        }
        float scale = selected ? ZOOM_SCALE : 1.0f;
        // Stops a running zoom so the new one starts from the current scale. ZOOM_DURATION is 200
        // ms each way.
        view.animate().cancel();
        view.animate().scaleX(scale).scaleY(scale).setDuration(ZOOM_DURATION).start();
    }
}
