package com.ixrerix.tv.cinema.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One toast at a time: a new text replaces the one on screen. Shown on the main thread, whichever
 * thread asks (the player's callbacks come from its loading thread).
 */
public class Toasts {

    private static Toast sToast;

    private Toasts() {
    }

    public static void showShortLengthText(final Context context, final String text) {
        // Called off the main thread, the method posts itself to the main looper and returns, so
        // the toast appears after this call returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showShortLengthText(context, text);
                }
            });
            return;
        }
        // The previous toast is cancelled first so texts never queue up one after another.
        hideText();
        // The application context keeps the toast from holding on to an activity.
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void hideText() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
