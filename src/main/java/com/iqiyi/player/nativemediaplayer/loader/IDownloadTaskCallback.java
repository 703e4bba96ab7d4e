package com.iqiyi.player.nativemediaplayer.loader;

/**
 * Progress callback of a download task; it is only handed to the native side, which calls it.
 */
public interface IDownloadTaskCallback {
}
