/*
 * Supplies images for HTML text: getDrawable returns a URLDrawable at once, holding the
 * placeholder, and starts an ImageGetterAsyncTask for the source. The task downloads and decodes
 * the image in the background and scales it to screen width. Then, on the UI thread, it puts the
 * bitmap into that same URLDrawable and invalidates the TextView so the text redraws with the
 * image. All tasks share the TextView and Context given to the constructor.
 */
package com.teldavik.teldavik.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class URLImageParser implements Html.ImageGetter {
    Context context;
    TextView textView;

    public URLImageParser(TextView textView, Context context) {
        this.context = context;
        this.textView = textView;
    }

    /**
     * One task per image; targetDrawable is the object already returned to the HTML renderer, so
     * it is filled in place rather than replaced.
     */
    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable targetDrawable;

        public ImageGetterAsyncTask(URLDrawable result) {
            this.targetDrawable = result;
        }

        @Override
        protected Drawable doInBackground(String... arg0) {
            return fetchDrawable(arg0[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // A null result from a failed download leaves the placeholder shown.
            if (result != null) {
                targetDrawable.drawable = result;
                targetDrawable.setBounds(result.getBounds());
                textView.invalidate();
            }
        }

        @Override
        protected void onPreExecute() {
            // Sizes the target to the placeholder so it takes up space before the download ends;
            // without a placeholder the bounds are left unchanged.
            if (placeholder != null) {
                targetDrawable.setBounds(0, 0, 0 + placeholder.getIntrinsicWidth(), 0
                        + placeholder.getIntrinsicHeight());
            }
            targetDrawable.drawable = placeholder;
            textView.invalidate();
            super.onPreExecute();
        }

        public Drawable fetchDrawable(String urlString) {
            try {
                InputStream is = openStream(urlString);
                BitmapDrawable drawable = (BitmapDrawable) BitmapDrawable.createFromStream(is,
                        "src");
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int width = dm.widthPixels;
                // Keeps the aspect ratio at full screen width: a 400x300 bitmap on a 1080-pixel
                // screen gives 1080*300/400 = 810. Multiplying before dividing avoids truncating
                // the ratio; a zero-width bitmap throws and the catch returns null.
                int height = width * drawable.getBitmap().getHeight() / drawable.getBitmap().getWidth();
                drawable.setBounds(0, 0, width, height);
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }

        private InputStream openStream(String urlString) throws IOException {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(urlString);
            try {
                HttpResponse response = httpclient.execute(httpget);
                // The whole body is copied into memory so the connection manager can be shut down
                // in finally without cutting off the returned stream.
                return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }

    private Drawable placeholder;

    /*
     * 先返回占位的drawable,再用异步任务下载图片,下载完成后刷新TextView
     */
    @Override
    public Drawable getDrawable(String source) {
        URLDrawable urlDrawable = new URLDrawable();
        try {
            // The returned drawable shows the placeholder until the task fills it.
            urlDrawable.drawable = placeholder;
            textView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);
        asyncTask.execute(source);
        return urlDrawable;
    }

}
