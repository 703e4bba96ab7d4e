/*
 * Reports that a call into the native player blocked, as a NATIVE_PLAYER_ERROR with detail
 * NATIVE_PLAYER_BLOCKED and no code. It keeps the player and the name of the blocking call only to
 * print them in the debug message.
 */
package com.velreren.video.player.error;

import com.iqiyi.player.nativemediaplayer.NativeMediaPlayer;

public final  class NativePlayerBlockError
        extends BasePlayerError {

    private NativeMediaPlayer player;
    private String call;

    public NativePlayerBlockError(NativeMediaPlayer bLockedPlayer, String blockCall) {
        player = bLockedPlayer;
        call = blockCall;
    }

    @Override
    public final String getTag() {
        return "Player/Error/NativePlayerBlockError";
    }

    @Override
    public final ErrorType getType() {
        return ErrorType.NATIVE_PLAYER_ERROR;
    }

    @Override
    public final ErrorType.Detail getDetailType() {
        return ErrorType.Detail.NATIVE_PLAYER_BLOCKED;
    }

    @Override
    public final String getCode() {
        return null;
    }

    @Override
    public final String getDebugMessage() {
        StringBuilder tSB = new StringBuilder();
        tSB.append("NativePlayerBlockError").append("{");
        // Calls GetVersion through the held player, so building the message needs a non-null
        // player.
        tSB.append("playerVer=").append(player.GetVersion());
        tSB.append(", ").append("call=").append(call);
        tSB.append("}");
        return tSB.toString();
    }
}
