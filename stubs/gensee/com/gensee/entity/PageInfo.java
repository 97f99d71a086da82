package com.gensee.entity;

/** Stand-in for the Gensee SDK's document page of a recording (title, time in ms). */
public class PageInfo {
    private String title;
    private long timeStamp;

    public PageInfo(String title, long timeStamp) {
        this.title = title;
        this.timeStamp = timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
