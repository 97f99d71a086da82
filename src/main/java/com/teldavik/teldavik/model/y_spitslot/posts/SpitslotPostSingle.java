/*
 * Holds the response for a single post: status, message and one SpitslotPostData.
 */
package com.teldavik.teldavik.model.y_spitslot.posts;

public class SpitslotPostSingle { //收到的单个帖子
    public int                 status;
    public String              message;
    public SpitslotPostData    data;
}
