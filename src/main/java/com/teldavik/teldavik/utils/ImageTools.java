/*
 * Bitmap helpers: scaling a bitmap to an exact size, saving it as a JPEG in a folder on external
 * storage, and deleting a file by folder and name.
 */
package com.teldavik.teldavik.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        // Sizes are raised to at least 1 because createScaledBitmap rejects zero or negative
        // dimensions; the true flag turns on filtering for smoother scaling.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /** Writes the bitmap as external storage /teldavik/<name>.jpg. */
    public static void savePhotoToSDCard(Bitmap bitmap, String name) {
        if (bitmap == null) return;
        File dir = new File(Environment.getExternalStorageDirectory(), "teldavik");
        dir.mkdirs();
        // Saved at full quality, and an existing file with the same name is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deletePhotoAtPathAndName(String path, String name) {
        File file = new File(path, name);
        if (file.isFile()) file.delete();
    }
}
