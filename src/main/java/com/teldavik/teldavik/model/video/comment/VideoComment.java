/*
 * Wraps an array of VideoCommentInfo entries in data with an int status and message.
 */
package com.teldavik.teldavik.model.video.comment;

public class VideoComment {

    public int status;
    public String message;
    public VideoCommentInfo[] data;
}
