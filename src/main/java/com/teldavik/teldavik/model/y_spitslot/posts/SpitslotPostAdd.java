/*
 * Holds the response to submitting or updating a post, whose data carries the post id and time.
 */
package com.teldavik.teldavik.model.y_spitslot.posts;

public class SpitslotPostAdd { //提交更新帖子
    public int                 status;
    public String              message;
    public SpitslotPostAddData data;
}
