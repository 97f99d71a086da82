/*
 * Wraps a single VideoInfo in data with an int status and message.
 */
package com.teldavik.teldavik.model.video.list;

public class VideoSingle {

    public int status;
    public String message;
    public VideoInfo data;
}
