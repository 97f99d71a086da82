package com.gensee.adapter;

import android.graphics.drawable.Drawable;

/** Stand-in for the Gensee chat expression picker callback: the expression's text and its image. */
public interface SelectAvatarInterface {
    void selectAvatar(String text, Drawable drawable);
}
