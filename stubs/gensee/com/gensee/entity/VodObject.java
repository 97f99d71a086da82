package com.gensee.entity;

/** Stand-in for the Gensee SDK's recording details; the stand-in site holds no details to report. */
public class VodObject {
    private String vodSubject;

    public String getVodSubject() {
        return vodSubject;
    }
}
