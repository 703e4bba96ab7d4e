package com.velreren.video.player.error;

/**
 * Common view of a player error; the detail type may be null when the type needs no refinement.
 */
public interface ISdkError {
    /**
     * PlayerSdk level error type
     */
    ErrorType getType();

    /**
     * Further detail type to refine ErrorType
     */
    ErrorType.Detail getDetailType();

    /**
     * Error code.
     */
    String getCode();

    /**
     * Message carried by the underlying error, if any.
     */
    String getMsgFromError();
}
