package com.velreren.video.player;

import com.velreren.video.player.c.DefaultPlayerConfig;
import com.velreren.video.player.c.PlayerConfig;

/**
 * This holds a single shared config; every caller gets the same DefaultPlayerConfig instance.
 */
public final class SdkInfo {
    private static PlayerConfig implementation;

    static {
        implementation = new DefaultPlayerConfig();
    }

    /**
     * This never returns null, because the field is set in the static initializer.
     */
    public static PlayerConfig getImplementation() {
        return implementation;
    }

    public static String getSdkVersion() {
        return "1.8";
    }

    public static String getBuildCode() {
        return "151125";
    }
}
