package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for Umeng share's UMImage: the picture of a share. The stand-in shares text, so the picture is not sent. */
public class UMImage {
    public UMImage(Context context, String url) {
    }
}
