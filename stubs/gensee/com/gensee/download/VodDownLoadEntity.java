package com.gensee.download;

/** Stand-in for the Gensee SDK's download task: one recording, where it comes from and how far it got. */
public class VodDownLoadEntity {
    final String downLoadId;
    final String source;
    volatile int percent;
    volatile boolean running, stop;

    VodDownLoadEntity(String downLoadId, String source) {
        this.downLoadId = downLoadId;
        this.source = source;
    }
}
