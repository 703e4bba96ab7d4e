/*
 * Serializable preview-type holder returned by PlaybackInfo.getPreview. The constructor is
 * private, so instances come from createDefault, which starts at PREVIEW_TYPE_CANPLAY;
 * setPreviewType may change the type later.
 */
package com.velreren.video.player.data;

import java.io.Serializable;

/**
 * 
 * 预览类型
 */
public final class PreviewInfo implements Serializable {
	
    public static PreviewInfo createDefault() {
        return new PreviewInfo(PreviewType.PREVIEW_TYPE_CANPLAY);
    }

    private PreviewInfo(PreviewType previewType) {
        this.previewType = previewType;
    }

    public static enum PreviewType {
        PREVIEW_TYPE_CANPLAY, PREVIEW_TYPE_CANNOTPLAY, PREVIEW_TYPE_MINUITE, PREVIEW_TYPE_EPISODE
    }

    /**
     * 播放类型
     */
    private PreviewType previewType;

    public final PreviewType getPreviewType() {
        return previewType;
    }

    public final void setPreviewType(PreviewType previewType) {
        this.previewType = previewType;
    }

}
