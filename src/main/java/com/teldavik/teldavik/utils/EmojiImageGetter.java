/*
 * Bridges Html.ImageGetter to EmojiUtil: each image source string that HTML parsing asks for is
 * passed, with the saved context, to EmojiUtil.getEmojiDrawable, and that drawable is returned
 * unchanged.
 */
package com.teldavik.teldavik.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

final class EmojiImageGetter implements Html.ImageGetter {

    private final Context context;

    private EmojiImageGetter(Context context) {
        this.context = context;
    }

    public static Html.ImageGetter create(Context context) {
        return new EmojiImageGetter(context);
    }

    @Override
    public Drawable getDrawable(String s) {
        return EmojiUtil.getEmojiDrawable(context,s);
    }
}
