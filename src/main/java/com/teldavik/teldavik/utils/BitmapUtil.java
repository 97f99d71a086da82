package com.teldavik.teldavik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.teldavik.teldavik.YApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /** Longest side of an upload copy. */
    private static final int UPLOAD_SIZE = 1280;

    public static String getRealPathFromURI(Context context, Uri uri) {
        return UriUtil.queryData(context, uri, null, null);
    }

    public static String getPath(Context context, Uri uri) {
        return UriUtil.getPath(context, uri);
    }

    /** Decoded with a sample size so the longer side is at most maxSize. */
    static Bitmap decodeSampled(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void setBitmapToView(String path, ImageView view) {
        view.setImageBitmap(decodeSampled(path, 300));
    }

    /** Writes a down-sampled JPEG copy into the cache dir and returns its path (the original path if it cannot be read). */
    public static String reSaveSampleFile(String path) {
        Bitmap bitmap = decodeSampled(path, UPLOAD_SIZE);
        if (bitmap == null) return path;
        File out = new File(YApp.getContext().getCacheDir(), "upload_" + System.currentTimeMillis() + "_" + new File(path).getName());
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            bitmap.recycle();
        }
    }

    /** Deletes an upload copy made by reSaveSampleFile; other files are left alone. */
    public static void deleteFile(String path) {
        if (path != null && path.startsWith(YApp.getContext().getCacheDir().getPath())) new File(path).delete();
    }
}
