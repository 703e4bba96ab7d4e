/*
 * Unregisters one specific player instance from its controller's event dispatcher when run.
 * release2 posts it to the main handler with the player captured before the field is cleared.
 */
package com.velreren.video.player.controller;

import com.velreren.video.player.player.IHybridPlayer;

/**
 * Unregisters the old player from the event dispatcher
 */
final class PlayerStopRunnable implements Runnable
{
    private SdkController controller;
    private IHybridPlayer player;

    PlayerStopRunnable(SdkController main, IHybridPlayer temp)
    {
        controller = main;
        player = temp;
    }

    @Override
    public void run()
    {
        controller.playerListeners.unregisterPlayer2(player);
    }
}
