/*
 * Records an error from the system media player as its what and extra integers plus the URL being
 * played. It exposes what as the code and leaves the detail type at the base null.
 */
package com.velreren.video.player.error;

public final class SystemPlayerError extends BasePlayerError {

    private int what;
    private int extra;
    private String url;

    public SystemPlayerError(int err, int extra, String url) {
        what = err;
        this.extra = extra;
        this.url = url;
    }

    @Override
    public final String getTag() {
        return "Player/Error/SystemPlayerError";
    }

    @Override
    public final ErrorType getType() {
        return ErrorType.SYSTEM_PLAYER_ERROR;
    }

    @Override
    public final String getCode() {
        return String.valueOf(what);
    }

    @Override
    public final String getDebugMessage() {
        StringBuilder tSB = new StringBuilder();
        tSB.append("SystemPlayerError{");
        tSB.append("what=").append(what).append(", ");
        tSB.append("extra=").append(extra).append(", ");
        // A null url prints as "null" through string concatenation.
        tSB.append("url=" + url);
        tSB.append("}");
        return tSB.toString();
    }
}
