/*
 * Shows toasts through one static Toast that every method shares. The first call builds it with
 * Toast.makeText and the given context. Each later call only swaps the text and duration before
 * calling show(), so the context passed to later calls is not used. hideToast cancels the current
 * display but keeps the object, so the next show call reuses it.
 */
package com.teldavik.teldavik.utils;

import android.content.Context;
import android.widget.Toast;

public class YToast {

    /**
     * Null until the first show call and never reset, so it lives for the whole process and keeps
     * the context it was created with.
     */
    private static Toast toast = null;

    public static void showShort(Context context, CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
    public static void showShort(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showLong(Context context, CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }
    public static void showLong(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        } else {
            toast.setText(resId);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public static void show(Context context, CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void show(Context context, int resId, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, duration);
        } else {
            toast.setText(resId);
            toast.setDuration(duration);
        }
        toast.show();
    }

    /**
     * Does nothing before any toast has been shown.
     */
    public static void hideToast() {
        if (toast != null) {
            toast.cancel();
        }
    }


}
