package com.velreren.video.network;

/**
 * Declares an empty interface that NetWorkManager implements as a type.
 */
public interface NetWorkObserver {

}
