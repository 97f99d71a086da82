/*
 * Wraps an array of top-level VideoChildCategory nodes in data with an int status and message.
 */
package com.teldavik.teldavik.model.video.classes;

public class VideoCategory {

    public int status;
    public String message;
    public VideoChildCategory[] data;
}
