/*
 * Reports how long a video was watched by calling the logAdd service, running the request on the
 * io scheduler and delivering the response on the main thread. Both submitLog variants send whole
 * seconds and skip spans of five seconds or less, and both set YApp.initVideoCount before sending.
 * Exceptions thrown while building the request are caught and printed, so callers never see them.
 */
package com.teldavik.teldavik.api;

import android.text.TextUtils;

import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.page.media.MediaPage;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddLog {
    public static final String CCVOD = "6";
    public static final String EBOOK = "4";
    public static final String GS = "24";
    public static final String CCLIVE = "7";

    public static AddLog addLog;
    /**
     * Lazily creates the single shared instance; synchronized so two threads calling at once
     * cannot create two.
     */
    public static synchronized AddLog getIns(){
        if (addLog == null) {
            addLog = new AddLog();
        }
        return addLog;
    }

    public void submitLog(String eventType, MediaPage page) {
        try{
            if (TextUtils.isEmpty(page.getVideoId())) return;
            long start = page.startTime;
            long duration = (System.currentTimeMillis() - start);
            // The start time is reset on every call, even when nothing is sent, so each call
            // measures only the span since the previous one: a call 12300 ms after start sends 12,
            // while a call 4000 ms after start sends nothing and those 4 seconds are not counted
            // later.
            page.startTime = System.currentTimeMillis();
            if (duration > 5*1000 && !page.isCompled) {
                YApp.initVideoCount = true;
                YWS.getService()
                        .logAdd(page.getVideoId(), eventType, (int)(duration/1000))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ModelBase>() {
                            @Override
                            public void onCompleted() {
                            }
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }
                            @Override
                            public void onNext(ModelBase modelBase) {
                                onLogResponse(modelBase);
                            }

                            public void onLogResponse(ModelBase model){}
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void submitLog(String videoId, String eventType, long starttime) {
        try {
            if (TextUtils.isEmpty(videoId)) return;
            // Zero marks a span that never started; unlike the page variant, the caller owns
            // starttime and nothing here resets it.
            if (starttime == 0) return;
            long duration = (System.currentTimeMillis() - starttime);
            if (duration > 5*1000) {
                YApp.initVideoCount = true;
                YWS.getService().logAdd(videoId, eventType, (int)((System.currentTimeMillis() - starttime)/1000)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ModelBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ModelBase modelBase) {
                        onLogResponse(modelBase);
                    }

                    public void onLogResponse(ModelBase model){}
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
