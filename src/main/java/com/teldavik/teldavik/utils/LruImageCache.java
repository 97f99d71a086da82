/*
 * Holds decoded bitmaps in memory by URL for Volley's ImageLoader, through one shared instance
 * built on the first instance() call.
 */
package com.teldavik.teldavik.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/** Memory cache for Volley's ImageLoader, sized to an eighth of the heap. */
public class LruImageCache implements ImageLoader.ImageCache {
    private static LruImageCache cache;
    private final LruCache<String, Bitmap> lruCache;

    private LruImageCache() {
        // Capacity and sizeOf are both in bytes, so a 64 MB heap limit allows about 8 MB of
        // bitmaps before the least recently used are dropped.
        lruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static synchronized LruImageCache instance() {
        if (cache == null) cache = new LruImageCache();
        return cache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return lruCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        lruCache.put(url, bitmap);
    }
}
