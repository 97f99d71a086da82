/*
 * A JavaScript bridge that opens Y_SpitslotPicturesActivity on the single image imgUrl, passing a
 * count of 1, a one-element URL array and a start index of 0, so the viewer shows just that
 * picture.
 */
package com.teldavik.teldavik.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.teldavik.teldavik.activity.Y_SpitslotPicturesActivity;

public class WebJsExam {
    public Activity activity;

    public WebJsExam(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void onClick(String url, String imgUrl) {

        Intent intent = new Intent(activity, Y_SpitslotPicturesActivity.class);
        intent.putExtra("Y_SpitslotPicturesActivity_COUNT", 1);
        intent.putExtra("Y_SpitslotPicturesActivity_PICTURES_CURRENT", 0);
        intent.putExtra("Y_SpitslotPicturesActivity_PICTURES_URL", new String[]{imgUrl});
        activity.startActivity(intent);
    }

}
