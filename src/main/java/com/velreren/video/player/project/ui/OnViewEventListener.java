package com.velreren.video.player.project.ui;

import android.view.View;

/**
 * The listener interface for item focus events of a view.
 */
public interface OnViewEventListener {
    /**
     * Invoked when an item gets focus.
     * 
     * @param v The view gaining focus.
     * @param position The item position.
     */
    public void onItemFocus(View v, int position);

    /**
     * Invoked when an item loses focus.
     * 
     * @param v The view losing focus
     * @param position The item position.
     */
    public void onItemBlur(View v, int position);
}
