/*
 * Performs seeks for SdkController and tells an optional view-event listener about them.
 * performSeekTo2 seeks the controller's current player if there is one. It then reports the start
 * position through onItemFocus and the target through onItemBlur. The listener stays null until
 * setSeekListener is called, and is notified even when no player exists.
 */
package com.velreren.video.player.controller;

import com.velreren.video.player.project.ui.OnViewEventListener;
import com.velreren.video.utils.LogUtils;

/**
 * 跳转辅助类
 */
public final class SeekHelper
{
    private static final String TAG = "PlayerSdk/SdkController";

    // seek listener used to gather system's ui view event
    private OnViewEventListener seekListener;

    private SdkController controller;

    SeekHelper(SdkController main)
    {
        controller = main;
    }

    public void setSeekListener(OnViewEventListener seekListener2)
    {
        seekListener = seekListener2;
    }

    /**
     * perform seek to target position
     */
    public void performSeekTo2(int fromPosition, int toPosition)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "performSeekTo(" + fromPosition + "," + toPosition + ")");
        }

        // The player is read from the controller on each call, so a player replaced after release2
        // is picked up.
        if (controller.player != null)
        {
            // invoke real seekTo
            controller.player.seekTo(toPosition);
        }

        // notify ui helper
        if (null != seekListener)
        {
            // Focus with the old position comes before blur with the new one. For example, a seek
            // from 1000 to 5000 calls onItemFocus(null, 1000) and then onItemBlur(null, 5000).
            seekListener.onItemFocus(null, fromPosition);

            seekListener.onItemBlur(null, toPosition);
        }
    }
}
