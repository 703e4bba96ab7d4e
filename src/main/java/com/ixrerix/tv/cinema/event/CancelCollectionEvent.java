/*
 * Carries the id of the uncollected content; the implicit BaseEvent() call leaves msg null.
 */
package com.ixrerix.tv.cinema.event;

/**
 * 取消收藏事件
 */
public class CancelCollectionEvent extends BaseEvent {
    private String contentId;

    public CancelCollectionEvent(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }
}
