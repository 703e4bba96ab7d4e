package com.velreren.video.player.error;

import com.velreren.video.player.util.ErrorTagProvider;

/**
 * Supplies null defaults for the detail type and the underlying message. Its toString joins tag,
 * identity hash, type, detail, debug message and underlying message by calling whatever overrides
 * the subclass provides.
 */
public abstract class BasePlayerError implements DebugSdkError, ErrorTagProvider {
    @Override
    public ErrorType.Detail getDetailType(){
        return null;
    }

    @Override
    public String getMsgFromError() {
        return null;
    }

    @Override
    public String toString() {
        StringBuilder tSB = new StringBuilder();
        // The overrides run at call time, so an exception in any of them escapes toString.
        tSB.append(getTag())
                .append("@")
                .append(Integer.toHexString(this.hashCode()))
                .append("{")
                .append("type=").append(getType())
                .append(", detail type=").append(getDetailType())
                .append(", dbg msg=").append(getDebugMessage())
                .append(", msg from err=").append(getMsgFromError())
                .append("}");
        return tSB.toString();
    }
}
