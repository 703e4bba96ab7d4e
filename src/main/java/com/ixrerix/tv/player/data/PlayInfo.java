/*
 * Mutable holder for one video's ids, definition, display name and path, filled through setters
 * and read through getters; toString joins every field into one line for logs.
 */
package com.ixrerix.tv.player.data;

import com.velreren.video.player.data.Definition;

/**
 * One video to play: the SDK player takes the album id, tv id, video id and definition; the
 * MediaPlayer view takes the path.
 */
public class PlayInfo {

    private String aid;
    private String tvid;
    private String vid;
    private Definition qiyiDefinition;
    private String name;
    private String path;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTvid() {
        return tvid;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    public String getVid() {
        return vid;
    }

    public Definition getQiyiDefinition() {
        return qiyiDefinition;
    }

    public void setQiyiDefinition(Definition qiyiDefinition) {
        this.qiyiDefinition = qiyiDefinition;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        // String concatenation turns any unset field into the text "null", so an incomplete record
        // still prints without throwing.
        return "PlayInfo{aid=" + aid + ", tvid=" + tvid + ", vid=" + vid + ", definition=" + qiyiDefinition
                + ", name=" + name + ", path=" + path + "}";
    }
}
