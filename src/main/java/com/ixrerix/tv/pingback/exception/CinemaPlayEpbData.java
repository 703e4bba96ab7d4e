package com.ixrerix.tv.pingback.exception;

/**
 * @see ExceptionPingback#TYPE_PLAY
 */
public final class CinemaPlayEpbData extends CinemaEpbData {

    private String errorCode;
    private int sourceId;
    private String contentId;
    private String albumId;
    private String videoId;
    private String videoName;
    private String resolution;

    /**
     * Type 2 matches ExceptionPingback.TYPE_PLAY.
     */
    public CinemaPlayEpbData() {
        super(2);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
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

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
