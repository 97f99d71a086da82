/*
 * Holds a reply-list response: status, message and an array of SpitslotReplyData.
 */
package com.teldavik.teldavik.model.y_spitslot.reply;

public class SpitslotReply { //回复列表
    public int                 status;
    public String              message;
    public SpitslotReplyData   data[];
}
