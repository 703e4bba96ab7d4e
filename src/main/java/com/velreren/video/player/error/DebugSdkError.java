package com.velreren.video.player.error;

/**
 * Adds a human-readable debug string to an error, used in toString output.
 */
public interface DebugSdkError extends ISdkError {
    /**
     * Debug message from error.
     * @return debug message
     */
    String getDebugMessage();
}
