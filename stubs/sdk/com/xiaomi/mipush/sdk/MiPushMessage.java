/*
 * Holds a notification's title, description and content for broadcast intent extras.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** Stand-in for Xiaomi push's MiPushMessage: a notification message sent to the app. */
public class MiPushMessage implements Serializable {
    private final String title, description, content;

    public MiPushMessage(String title, String description, String content) {
        this.title = title;
        this.description = description;
        this.content = content;
    }

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getContent() { return content; }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", description=" + description + ", content=" + content + "}";
    }
}
