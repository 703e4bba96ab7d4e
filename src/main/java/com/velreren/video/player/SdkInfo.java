package com.velreren.video.player;

import com.velreren.video.player.c.GalaxyPlayerConfig;
import com.velreren.video.player.c.PlayerConfig;

/**
 * This holds a single shared config; every caller gets the same GalaxyPlayerConfig instance.
 */
public final class SdkInfo {
    private static PlayerConfig implementation;

    static {
        implementation = new GalaxyPlayerConfig();
    }

    /**
     * This never returns null, because the field is set in the static initializer.
     */
    public static PlayerConfig getImplementation() {
        return implementation;
    }

    /**
     * Makes sure the shared config exists (the class initializer creates it).
     */
    public static void init() {
    }

    public static String getSdkVersion() {
        return "1.8";
    }

    public static String getBuildCode() {
        return "151125";
    }
}
