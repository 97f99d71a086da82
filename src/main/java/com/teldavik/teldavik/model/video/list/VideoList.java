/*
 * Wraps an array of VideoInfo entries in data with an int status and message.
 */
package com.teldavik.teldavik.model.video.list;

public class VideoList {

    public int status;
    public String message;
    public VideoInfo[] data;
}
