/*
 * Mutable holder for a single VipState, which stays null until setInfo is first called.
 */
package com.velreren.video.player.data;

/**
 * Used to hold vip info.
 */
public final class InfoHolder {
    private VipState info;

    public final VipState getInfo() {
        return info;
    }

    public final void setInfo(VipState info) {
        this.info = info;
    }
}
