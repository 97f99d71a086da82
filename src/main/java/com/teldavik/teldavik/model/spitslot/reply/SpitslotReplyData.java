/*
 * Holds one reply entry as public fields, with lists of attached pictures and nested child entries
 * of the same type.
 */
package com.teldavik.teldavik.model.spitslot.reply;

import java.util.ArrayList;

public class SpitslotReplyData {
    public String audio, cid, parentid, fid, tid, userid, nickname,
            avatar, dateline, content, audiotime, status;
    public ArrayList<String> attpic;
    public ArrayList<SpitslotReplyPicture> pic_info;
    /**
     * Entries can nest recursively, so a reply thread forms a tree.
     */
    public ArrayList<SpitslotReplyData> child;
    public int position;
    /**
     * Leaves out attpic, pic_info and child, so printing an entry never recurses into nested
     * replies or pictures.
     */
    @Override
    public String toString(){
        return "SpitslotReplyData{" +
                "audio='" + audio + '\'' +
                ", cid='" + cid + '\'' +
                ", parentid='" + parentid + '\'' +
                ", fid='" + fid + '\'' +
                ", tid='" + tid + '\'' +
                ", userid='" + userid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", dateline='" + dateline + '\'' +
                ", content='" + content + '\'' +
                ", audiotime='" + audiotime + '\'' +
                ", status='" + status + '\'' +
                ", position=" + position +
                '}';
    }
}
