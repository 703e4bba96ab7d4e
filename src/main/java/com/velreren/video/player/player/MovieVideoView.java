/*
 * A SurfaceView that sizes itself from a desired video size and the global display mode, and
 * records the state of its surface for callers. The constructor registers a holder callback that
 * sets surfaceAvailable and stores the latest surface size. onMeasure reads desiredWidth and
 * desiredHeight, which setDesiredDimension sets, to fit the view to the video's aspect or to a
 * custom ratio. A flag lets callers stop window visibility and detach events from reaching the
 * SurfaceView.
 */
package com.velreren.video.player.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

public final class MovieVideoView extends SurfaceView {
    /**
     * Includes the identity hash in hex, so log lines from several instances can be told apart.
     */
    private final String tag;

    private int desiredWidth;
    private int desiredHeight;

    private boolean surfaceAvailable;

    /**
     * When set, window visibility changes and detaching from the window are
     * not passed on to the SurfaceView.
     */
    private boolean ignoreWindowEvents;
    private int surfaceWidth;
    private int surfaceHeight;

    public MovieVideoView(Context context) {
        super(context);
        tag = "PlayerSdk/MovieVideoView[" + Integer.toHexString(super.hashCode()) + "]";
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "<init> 1");
        }
        getHolder().addCallback(surfaceCallback);

        // The format is applied only when the manager reports a known one; otherwise the holder
        // keeps its default format.
        int surfaceFormat = MovieManager.getInstance().getSurfaceFormat();
        if (surfaceFormat != PixelFormat.UNKNOWN) {
            getHolder().setFormat(surfaceFormat);
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "init() format=" + surfaceFormat);
        }
    }

    /**
     * surfaceAvailable is true only between surfaceCreated and surfaceDestroyed. The last width
     * and height from surfaceChanged are kept after the surface is destroyed, not reset.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "surfaceCreated(" + holder + ")");
            }
            surfaceAvailable = true;
        }

        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "surfaceChanged(" + holder + ", " + format + ", " + width
                        + ", " + height + ")");
            }
            surfaceWidth = width;
            surfaceHeight = height;
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "surfaceDestroyed(" + holder + ")");
            }
            surfaceAvailable = false;
        }
    };

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the desired size when the spec is UNSPECIFIED and the spec size
        // otherwise, so these are the available bounds before fitting.
        int width = getDefaultSize(desiredWidth, widthMeasureSpec);
        int height = getDefaultSize(desiredHeight, heightMeasureSpec);

        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "onMeasure(" + widthMeasureSpec + ", " + heightMeasureSpec + ")"
                    + " mDesiredWidth=" + desiredWidth + ", mDesiredHeight=" + desiredHeight
                    + ", width=" + width + ", height=" + height);
        }
        switch (PlayerSdkUtils.getDisplayMode()) {
            case MODE_ORIGINAL:
                if (desiredWidth <= 0 || desiredHeight <= 0) {
                    break;
                }
                // A cross-multiplied aspect comparison avoids floats. For example, desired
                // 1920x1080 in 1000x1000: 1920*1000 > 1080*1000, so height becomes 1080*1000/1920
                // = 562 and width stays 1000.
                if (desiredWidth * height > desiredHeight * width) {
                    height = desiredHeight * width / desiredWidth;
                } else if (desiredWidth * height < desiredHeight * width) {
                    width = desiredWidth * height / desiredHeight;
                }
                break;
            case MODE_CUSTOM_RATIO:
                float ratio = PlayerSdkUtils.getAspectRatio();
                // Shrinks whichever side is too long for the ratio. For example, ratio 1.5 in
                // 1000x500: 1.5 <= 2.0, so width becomes round(500*1.5) = 750.
                if (ratio <= ((float) width) / ((float) height)) {
                    width = Math.round(((float) height) * ratio);
                } else {
                    height = Math.round(((float) width) / ratio);
                }
                break;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "onMeasure() measured w/h=" + width + "/" + height);
        }
        setMeasuredDimension(width, height);
    }

    public final boolean isSurfaceAvailable() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "isSurfaceAvaliable() return " + this.surfaceAvailable);
        }
        return this.surfaceAvailable;
    }

    public final int getSurfaceWidth() {
        return this.surfaceWidth;
    }

    public final int getSurfaceHeight() {
        return this.surfaceHeight;
    }

    /**
     * Only stores the values; the new size is used on the next measure pass.
     */
    public final void setDesiredDimension(int width, int height) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setDesiredDimension(" + width + "/" + height + ")");
        }
        this.desiredWidth = width;
        this.desiredHeight = height;
    }

    public final void setIgnoreWindowEvents(boolean ignore) {
        ignoreWindowEvents = ignore;
    }

    public final boolean isIgnoreWindowEvents() {
        return ignoreWindowEvents;
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        // While ignoring, super is skipped, so the SurfaceView never sees the event.
        if (!ignoreWindowEvents) {
            super.onWindowVisibilityChanged(visibility);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        if (!ignoreWindowEvents) {
            super.onDetachedFromWindow();
        }
    }
}
