package com.ixrerix.tv.cinema.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new text replaces the one on screen.
 */
public class Toasts {

    private static Toast sToast;

    private Toasts() {
    }

    public static void showShortLengthText(Context context, String text) {
        hideText();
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
