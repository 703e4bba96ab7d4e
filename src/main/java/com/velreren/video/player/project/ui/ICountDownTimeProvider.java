package com.velreren.video.player.project.ui;

/**
 * Implemented by the client to provide the count-down time.
 */
public interface ICountDownTimeProvider {
    /**
     * Returns the count-down value the client wants shown; its unit is set by the client.
     */
    int getCountDownTime();
}
