/*
 * Turns a PumaError from the native player into a NATIVE_PLAYER_ERROR whose code is the
 * puma_error_code as decimal text. The detail, code and debug message all read the PumaError
 * fields directly on each call.
 */
package com.velreren.video.player.error;

import com.iqiyi.player.nativemediaplayer.NativeMediaPlayer;
import com.iqiyi.player.nativemediaplayer.PumaError;
import com.velreren.video.player.util.PlayerUtils;

public final class NativePlayerError extends BasePlayerError {

    private PumaError pumaError;

    public NativePlayerError(PumaError pError) {
        pumaError = pError;
    }

    public NativePlayerError() {
    }

    @Override
    public final String getTag() {
        return "Player/Error/NativePlayerError";
    }

    @Override
    public final ErrorType getType() {
        return ErrorType.NATIVE_PLAYER_ERROR;
    }

    @Override
    public final ErrorType.Detail getDetailType(){
        // Both tests must pass: the puma code as text must be one isPreviewBlockedCode accepts,
        // and the server code one isDrmErrorCode accepts. For example, puma code 504 with server
        // code "Q00310" gives AUTH_ERROR_CANNOTPREVIEW; anything else falls back to null.
        if(PlayerUtils.isPreviewBlockedCode(Integer.toString(pumaError.puma_error_code))
                && PlayerUtils.isDrmErrorCode(pumaError.server_code))
            return ErrorType.Detail.AUTH_ERROR_CANNOTPREVIEW;
        else
            return super.getDetailType();
    }

    @Override
    public final String getCode() {
        return String.valueOf(pumaError.puma_error_code);
    }

    @Override
    public final String getDebugMessage() {
        StringBuilder tSB = new StringBuilder();
        tSB.append("NativePlayerError").append("{");

        //player ver
        tSB.append("playerVer=").append(NativeMediaPlayer.GetVersion()).append(", ");

        //p code
        tSB.append("pCode=").append(pumaError.puma_error_code).append(", ");

        //server code
        tSB.append("srvCode=").append(pumaError.server_code).append(", ");

        //response code
        tSB.append("rspCode=").append(pumaError.http_response_code);
        tSB.append("}");
        return tSB.toString();
    }
}
