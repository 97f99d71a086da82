/*
 * Result payload of a post submit or update, holding both values as strings.
 */
package com.teldavik.teldavik.model.y_spitslot.posts;

public class SpitslotPostAddData {
    public String    feedbackId; //帖子id
    public String    createTime; //提交/更新时间
}
