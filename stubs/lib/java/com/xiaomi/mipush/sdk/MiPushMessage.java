/*
 * Stand-in for com.xiaomi.mipush.sdk.MiPushMessage of the Xiaomi MiPush SDK (not served by any
 * public Maven repository): one message pushed to the app. Made by MiPushClient from what the
 * push server (the stand-in server's /push/poll) hands out, and carried to the app's
 * PushMessageReceiver as an Intent extra.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String messageId;
    private final String title;
    private final String description;
    private final String content;
    private final String topic;
    private final String alias;
    /** 1: pass-through (handed to the app only), 0: shown as a notification. */
    private final int passThrough;

    MiPushMessage(String messageId, String title, String description, String content,
            String topic, String alias, int passThrough) {
        this.messageId = messageId;
        this.title = title;
        this.description = description;
        this.content = content;
        this.topic = topic;
        this.alias = alias;
        this.passThrough = passThrough;
    }

    /**
     * Unlike the SDK class, there is no getMessageId or getDescription here; those fields appear
     * only in toString.
     */
    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public int getPassThrough() {
        return passThrough;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", title=" + title + ", description="
                + description + ", content=" + content + ", topic=" + topic + ", alias=" + alias
                + ", passThrough=" + passThrough + "}";
    }
}
