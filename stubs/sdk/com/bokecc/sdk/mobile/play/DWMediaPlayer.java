package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the CC (bokecc) video SDK's DWMediaPlayer: a MediaPlayer that plays the source it
 * is given. There is no CC service to resolve a video id, so the id is played as the media's URL
 * or path; the user id and API key are not checked. A source that cannot be set is reported to
 * the OnErrorListener when prepareAsync is called, as the SDK reports an unplayable video.
 */
public class DWMediaPlayer extends MediaPlayer {
    public static final int NORMAL_DEFINITION = 10;
    private OnErrorListener errorListener;
    private Exception sourceError;

    public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
        try {
            setDataSource(context, Uri.parse(videoId));
            sourceError = null;
        } catch (Exception e) {
            sourceError = e;
        }
    }

    /** The given source has a single definition, so any choice plays it. */
    public void setDefaultDefinition(int definition) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
        super.setOnErrorListener(listener);
    }

    @Override
    public void prepareAsync() {
        if (sourceError == null) {
            super.prepareAsync();
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (errorListener != null) errorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
        });
    }
}
