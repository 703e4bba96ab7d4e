/*
 * Holds one shared string constant: the playback-info tag value.
 */
package com.velreren.video.utils;

public class SdkConstants {
    public static final String TAG_PLAYBACK_INFO = "tag_playback_info";
}
