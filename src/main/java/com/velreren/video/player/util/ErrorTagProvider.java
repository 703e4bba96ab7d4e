package com.velreren.video.player.util;

/**
 * Tag used both as a log tag and as the prefix of BasePlayerError.toString.
 */
public interface ErrorTagProvider {
    /**
     * Return a tag used to distinguish different error type.
     * @return tag
     */
    String getTag();
}
