/*
 * Adapts a MovieVideoView to ISurfaceViewWrapper: the view itself is returned as the SurfaceView,
 * and the ignore flag is read and written directly on the view, so no state is kept here.
 */
package com.velreren.video.player;

import android.view.SurfaceView;

import com.velreren.video.player.player.MovieVideoView;

/*
 * SurfaceView基础封装
 */
public final class SurfaceViewWrapperImpl implements ISurfaceViewWrapper {
    private MovieVideoView videoView;

    SurfaceViewWrapperImpl(MovieVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final SurfaceView getSurfaceView() {
        return videoView;
    }

    @Override
    public final void setIgnoreWindowChange(boolean yesOrNo) {
        // True makes the view ignore window events; false lets it receive them.
        videoView.setIgnoreWindowEvents(yesOrNo);
    }

    @Override
    public final boolean getIgnoreWindowChange() {
        return videoView.isIgnoreWindowEvents();
    }
}
