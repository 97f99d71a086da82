/*
 * Holds a response listing many posts: status, message, the feedbackNum total and the
 * SpitslotPostData array. toString prints the array through Arrays.toString, so each post's own
 * toString appears in the output.
 */
package com.teldavik.teldavik.model.y_spitslot.posts;

import java.util.Arrays;

public class SpitslotPost { //收到的多个帖子
    public int                 status;
    public int                 feedbackNum; //反馈总共数量
    public String              message;
    public SpitslotPostData    data[];

    @Override
    public String toString() {
        return "SpitslotPost{" +
                "status="                  + status +
                ", feedbackNum="           + feedbackNum +
                ", message='"              + message + '\'' +
                ", data="                  + Arrays.toString(data) +
                '}';
    }
}
