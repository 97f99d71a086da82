/*
 * Holds one page of replies: a result code, the page number and its reply entries, with a toString
 * that prints each entry through that entry's own toString.
 */
package com.teldavik.teldavik.model.spitslot.reply;

import java.util.ArrayList;

public class SpitslotReply {
    public int code, pagenum;
    public ArrayList<SpitslotReplyData> data;
    @Override
    public String toString(){
        return "SpitslotReply{" +
                "code=" + code +
                ", pagenum=" + pagenum +
                ", data=" + data +
                '}';
    }
}
