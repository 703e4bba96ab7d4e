package com.ixrerix.tv.cinema.common;

import java.io.Serializable;

/**
 * What the player is asked to play: a film (isFilm, contentId, contentName) or a trailer
 * (preContentId from the home strips, or cpAlbumId/tvId from a trailer list). For the
 * home strips, isHot tells the hot list from the prevue list and pos is the 1-based item number.
 */
public class PlayData implements Serializable {

    private boolean isFilm;
    private boolean isHot;
    /**
     * Stays 0 unless set, and set values are 1-based, so 0 means no strip position.
     */
    private int pos;
    private String preContentId;
    private String contentId;
    private String contentName;
    private String cpAlbumId;
    private String tvId;
    private String albumId;

    /**
     * isFilm is fixed here. Every other field starts null, 0 or false until its setter is called.
     */
    public PlayData(boolean isFilm) {
        this.isFilm = isFilm;
    }

    public boolean isFilm() {
        return isFilm;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setIsHot(boolean isHot) {
        this.isHot = isHot;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getPreContentId() {
        return preContentId;
    }

    public void setPreContentId(String preContentId) {
        this.preContentId = preContentId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getCpAlbumId() {
        return cpAlbumId;
    }

    public void setCpAlbumId(String cpAlbumId) {
        this.cpAlbumId = cpAlbumId;
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getAlbumId() {
        return albumId;
    }

    @Override
    public String toString() {
        // Lists every field, nulls included, so a log line shows which identifiers were actually
        // filled.
        return "PlayData{isFilm=" + isFilm + ", isHot=" + isHot + ", pos=" + pos
                + ", preContentId=" + preContentId + ", contentId=" + contentId
                + ", contentName=" + contentName + ", cpAlbumId=" + cpAlbumId
                + ", tvId=" + tvId + ", albumId=" + albumId + "}";
    }
}
