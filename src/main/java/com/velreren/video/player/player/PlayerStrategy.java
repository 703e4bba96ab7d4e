/*
 * Supplies MovieManager with each video's player type, builds players and preloaders per type, and
 * provides the ad fetcher, preprocess hooks and profile.
 */
package com.velreren.video.player.player;

import com.velreren.video.player.data.PlaybackInfo;

public interface PlayerStrategy
{

    int getPlayerType2(PlaybackInfo playbackinfo);

    IHybridPlayer createPlayer(int i);

    Preloader getPreloader2(int i);

    IHybridPlayer.AdFetcher getAdFetcher();

    IHybridPlayer.PrepareSyncCallback getPreprocessCallback();

    IHybridPlayer.PreprocessListener getPreprocessListener();

    IHybridProfile getProfile();
}
