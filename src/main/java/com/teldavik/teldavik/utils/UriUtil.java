/*
 * Resolves a file or content Uri to a filesystem path by reading the DATA column through the
 * content resolver, and turns a path back into a file Uri. getPath sorts the Uri by scheme and
 * document authority, then hands the query to queryData, which returns the first row's value or
 * null.
 */
package com.teldavik.teldavik.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

public class UriUtil {

    /** File path behind a file:, media content: or media document Uri; null when none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A media id such as image:42 splits into a type and a row id; the type picks the
            // table, and anything but video or audio is read from images.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return queryData(context, contentUri, "_id=?", new String[]{split[1]});
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    // Only the last part of the id is parsed, so an id that is not a plain number
                    // ends in null.
                    return queryData(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(split[split.length - 1])), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }
        // Non-document Uris, such as plain content: ones, are queried directly.
        return queryData(context, uri, null, null);
    }

    static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    public static Uri getUriFromPath(Context context, String path) {
        return path == null ? null : Uri.fromFile(new File(path));
    }
}
