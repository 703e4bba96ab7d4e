package com.velreren.video.player.data;

import android.util.SparseArray;

import com.velreren.tvapi.tv2.model.Album;

import java.io.Serializable;

/**
 * The Interface PlaybackInfo for holding the information which needed to start
 * the playback.
 */
public interface PlaybackInfo extends Serializable {
    
    /**
     * Checks if it is a local video.
     * 
     * @return true, if it is a local video
     */
    boolean isLocalPlay();


    /**
     * Checks if it is a vip video.
     * 
     * @return true, if it is a vip video
     */
    boolean isVipVideo();

    /**
     * Gets the tv id.
     * 
     * @return the tv id
     */
    String getTvId();
    
    /**
     * Read as a number to choose whether conversion is needed; values below the bound are
     * converted before playback.
     */
    String getVrsTvId();

    /**
     * Gets the video id.
     * 
     * @return the video id
     */
    String getVid();

    /**
     * Gets the source type.
     *
     * @return the source type
     */
    int getSourceType();

    /**
     * Gets the title.
     * 
     * @return the title
     */
    String getTitle();

    /**
     * Gets the channel id.
     * 
     * @return the channel id
     */
    int getChannelId();

    /**
     * Gets the channel type.
     * 
     * @return the channel type
     */
    int getChannelType();

    /**
     * Gets the position.
     * 
     * @return the position
     */
    int getPosition();

    /**
     * Gets the definition.
     * 
     * @return the definition
     */
    Definition getDefinition();

    /**
     * Gets the album info.
     * 
     * @return the album info
     */
    Album getAlbum();
    

    /**
     * Gets the retry count.
     * 
     * @return the retry count
     */
    int getRetryCount();

    /**
     * Bitrate chosen for playback.
     */
    int getBitrate();

    /**
     * Gets the preview.
     *
     * @return the preview
     */
    PreviewInfo getPreview();

    /**
     * Buffer size chosen for playback.
     */
    int getBufferSize();

    /**
     * Sets the local play.
     * 
     * @param isLocal the new local play
     */
    void setLocalPlay(boolean isLocal);

    /**
     * Sets the tv id.
     * 
     * @param tvId the new tv id
     */
    void setTvId(String tvId);

    /**
     * Sets the video id.
     * 
     * @param vid the new video id
     */
    void setVid2(String vid);

    /**
     * Sets the source type.
     * 
     * @param st the new source type
     */
    void setSourceType(int st);

    /**
     * Sets the channel id.
     * 
     * @param chnId the new channel id
     */
    void setChannelId(int chnId);

    /**
     * Sets the position.
     * 
     * @param pos the new position
     */
    void setPosition(int pos);

    /**
     * Gets the progress.
     * 
     * @return the progress
     */
    int getProgress();

    /**
     * Stores the playback progress returned by getProgress.
     */
    void setProgress(int pos);

    /**
     * Sets this video a VIP item or not.
     * 
     * @param isVip the new vipVideo
     */
    void setVipVideo(boolean isVip);

    /**
     * Sets the definition.
     * 
     * @param def the new definition
     */
    void setDefinition(Definition def);

    /**
     * Sets the video resource map, which maps definition code to a unique video
     * id.
     * 
     */
    void setVidMap(SparseArray<String> map);

    /**
     * Clears the state.
     */
    void clearState();

    /**
     * Gets the video resource map.
     * 
     * @return the map maps definition code to resource video id
     */
    SparseArray<String> getVidMap();

    /**
     * Stops playback.
     */
    void stopPlayback();

    /**
     * Releases resources.
     */
    void releaseResources();

    /**
     * Set by DataProvider.setPlaybackInfo each time the info is assigned.
     */
    void setRetryCount(int count);

    /**
     * Clears the stored video id.
     */
    void clearVid();

    /**
     * Called only when the converted id is non-empty and not "0".
     */
    void setQipuTvId(String qipuTvId);
}
