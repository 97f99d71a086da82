/*
 * Wraps an array of VideoCollectionInfo entries in data with an int status and message.
 */
package com.teldavik.teldavik.model.video.collection;

public class VideoCollections {

    public int status;
    public String message;
    public VideoCollectionInfo[] data;
}
