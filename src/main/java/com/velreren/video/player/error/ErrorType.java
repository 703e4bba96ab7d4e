package com.velreren.video.player.error;

public enum ErrorType{
    /**
     * Auth failed.
     */
    AUTH_ERROR,

    /**
     * Data error.
     */
    DATA_ERROR,

    /**
     * error report by Native Player
     */
    NATIVE_PLAYER_ERROR,

    /**
     * error report by System mediaplayer
     */
    SYSTEM_PLAYER_ERROR,

    /**
     * Account failures; detail is taken from the account code by VipAccountError.
     */
    ACCOUNT_ERROR,
    SPECIAL_PLAYER_EVENT;

    /*
    detail type
     */
    public enum Detail{
        /**
         * Used by NativePlayerBlockError for a native call that did not return.
         */
        NATIVE_PLAYER_BLOCKED,
        SPECIAL_EVENT_PREVIEW_FINISHED,
        ACCOUNT_ERROR_AUTH_FAIL,
        ACCOUNT_ERROR_LOGIN_EXPIRED,
        /**
         * Set for DRM error codes, by AuthError directly and by NativePlayerError only with a
         * preview-block code.
         */
        AUTH_ERROR_CANNOTPREVIEW
    }

}
