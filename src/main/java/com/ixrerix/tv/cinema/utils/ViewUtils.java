package com.ixrerix.tv.cinema.utils;

import android.view.View;
import android.view.animation.Animation;

/**
 * Null-safe visibility helpers. A view made invisible or gone while its animation runs is still
 * drawn by its parent until the animation ends, so the hide animation shows.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    public static void hideViewForAnim(View view, Animation animation, int visibility) {
        if (view != null) {
            // The animation plays only for a view that is currently visible; an already hidden
            // view just takes the new visibility.
            if (animation != null && view.getVisibility() == View.VISIBLE) {
                view.startAnimation(animation);
            }
            view.setVisibility(visibility);
        }
    }

    public static void showViewForAnim(View view, Animation animation) {
        if (view != null) {
            // The view is made visible first because a view that is not visible cannot take focus.
            view.setVisibility(View.VISIBLE);
            // Shown while nothing in its window has the focus (a hidden view took it along): a remote needs one.
            if (!view.getRootView().hasFocus()) {
                view.requestFocus();
            }
            if (animation != null) {
                view.startAnimation(animation);
            }
        }
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
