/*
 * Callbacks for a download's start, failure, cancel and success, plus waiting and progress events
 * that carry the Ebook_Download_Info record.
 */
package com.teldavik.teldavik.common;

import com.teldavik.teldavik.greendao.Ebook_Download_Info;

public interface DownLoadBack {

    public void onMStart();
    public void onMFailure();
    public void onMCanceled();
    public void onMSuccess();
    public void onMWait(Ebook_Download_Info bean);
    public void onMProcess(long current, long count, Ebook_Download_Info bean);
}
