/*
 * Plain value for one ad's id, duration and URL; getDuration returns the stored int widened to
 * long, which AdInfo sums.
 */
package com.velreren.video.player.player.ad;

final class AdItem {
    private int duration;
    private int id;
    private String url;

    public AdItem(int id, int duration, String url) {
        this.id = id;
        this.duration = duration;
        this.url = url;
    }

    public final int getId() {
        return this.id;
    }

    public final long getDuration() {
        return (long) this.duration;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public final String toString() {
        return "AdItem(id=" + this.id + ", duration=" + this.duration + ", url=" + this.url + ")";
    }
}
