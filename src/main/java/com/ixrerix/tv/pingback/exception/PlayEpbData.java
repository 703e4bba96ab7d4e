/*
 * Carries the details of a failed playback as a report of type 2, the value of
 * ExceptionPingback.TYPE_PLAY. Callers fill in the fields. ExceptionPingback.post(EpbData) then
 * adds the identity and the time and serializes the object with Gson, which writes each field
 * under its own name.
 */
package com.ixrerix.tv.pingback.exception;

/**
 * @see ExceptionPingback#TYPE_PLAY
 */
public final class PlayEpbData extends EpbData {

    private String sdkType;
    private String albumId;
    private String videoId;
    /**
     * cpId and sourceId are ints, so if never set they are sent as 0. Unset String fields stay
     * null, and the Gson built in Utils leaves them out of the JSON.
     */
    private int cpId;
    private String resolution;
    private int sourceId;
    private String videoName;
    private String url;
    private String chnCode;
    private String playUrl;

    public PlayEpbData() {
        super(2);
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getCpId() {
        return cpId;
    }

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChnCode() {
        return chnCode;
    }

    public void setChnCode(String chnCode) {
        this.chnCode = chnCode;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
