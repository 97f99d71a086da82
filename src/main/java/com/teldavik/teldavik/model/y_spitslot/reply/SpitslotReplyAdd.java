/*
 * Holds the response to adding a reply, with the new reply as data.
 */
package com.teldavik.teldavik.model.y_spitslot.reply;

public class SpitslotReplyAdd { //新增的回复
    public int            status;
    public String         message;
    public SpitslotReplyData data;
}
