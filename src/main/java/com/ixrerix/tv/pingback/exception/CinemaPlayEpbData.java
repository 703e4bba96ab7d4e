/*
 * Holds the details of one playback error report: the error code plus source, content, album and
 * video identifiers, video name and resolution, set one by one through setters; the class has no
 * getters, and its report type is fixed at 2 in the constructor.
 */
package com.ixrerix.tv.pingback.exception;

/**
 * @see ExceptionPingback#TYPE_PLAY
 */
public final class CinemaPlayEpbData extends CinemaEpbData {

    private String errorCode;
    /**
     * An int, so it stays 0 when never set.
     */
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

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
