package com.velreren.video.player;

import android.view.SurfaceView;

/**
 * This interface represents the surface view in the player sdk and there are a
 * few params to change its attributes
 * 
 */
public interface ISurfaceViewWrapper {
    /**
     * Get the surfaceview in sdk
     * 
     * @return SurfaceView The SurfaceView inside the sdk, which is for
     *         displaying video
     */
    public SurfaceView getSurfaceView();

    /**
     * Set whether the SurfaceView takes notice when video view changes its size
     * caused by other module.
     * 
     * @param yesOrNo
     *            If the parameter is 'true', surfaceView ignores all window
     *            events. If 'false', surfaceView can receive window events.
     */
    public void setIgnoreWindowChange(boolean yesOrNo);

    /**
     * Judge whether the SurfaceView takes notice when video view changes its
     * size caused by other module.
     */
    public boolean getIgnoreWindowChange();
}
