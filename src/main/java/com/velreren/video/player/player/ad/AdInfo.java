/*
 * Holds an ordered list of ad items and their total duration. Index access returns null instead of
 * throwing when the list is null or the position is out of range.
 */
package com.velreren.video.player.player.ad;

import com.velreren.video.utils.LogUtils;

import java.util.List;

final class AdInfo {
    private int totalDuration;
    private final List<AdItem> items;

    public AdInfo(List<AdItem> items, int totalDuration) {
        this.totalDuration = totalDuration;
        this.items = items;

        // A non-positive total is replaced by the sum of the item durations, added as long and
        // narrowed back to int. With a null list the given value is kept.
        if (totalDuration <= 0 && this.items != null) {
            this.totalDuration = 0;
            for (AdItem adItem : this.items) {
                this.totalDuration = (int) (((long) this.totalDuration) + adItem.getDuration());
            }
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdInfo", "AdInfo(" + items + ", " + this.totalDuration + ")");
        }
    }

    public final int getTotalDuration() {
        return this.totalDuration;
    }

    public final int size() {
        int size = 0;
        // A null list counts as size zero.
        if (this.items != null) {
            size = this.items.size();
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdInfo", "size() return " + size);
        }
        return size;
    }

    public final AdItem getItem(int position) {
        AdItem adItem = null;
        // Returns null for a null list or for a position outside 0..size-1.
        if (!(this.items == null || position < 0 || position >= this.items.size())) {
            adItem = this.items.get(position);
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdInfo", "get(" + position + ") return " + adItem);
        }
        return adItem;
    }

    @Override
    public final String toString() {
        return "AdInfo(totalDuration=" + this.totalDuration + ", mList=" + this.items + ")";
    }
}
