/*
 * Holds a bare status-and-message response with no payload, and prints both fields in toString.
 */
package com.teldavik.teldavik.model.y_spitslot.posts;

public class SpitslotReplyReply {
    public int            status;
    public String         message;

    @Override
    public String toString() {
        return "SpitslotReplyReply{" +
                "status="  + status +
                ", message='" + message + '\'' +
                '}';
    }
}
