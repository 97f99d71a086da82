/*
 * Wraps an array of VideoInfo entries in data with an int status and message.
 */
package com.teldavik.teldavik.model.video.collection;

import com.teldavik.teldavik.model.video.list.VideoInfo;

public class CollectionVideos {

    public int status;
    public String message;
    public VideoInfo[] data;
}
