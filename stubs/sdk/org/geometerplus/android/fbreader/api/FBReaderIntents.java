package org.geometerplus.android.fbreader.api;

import android.content.Intent;

import org.geometerplus.fbreader.book.Bookmark;

/** Stand-in for FBReader's FBReaderIntents: carries a bookmark from the reader to the note screens. */
public final class FBReaderIntents {
    private static final String BOOKMARK = "fbreader.bookmark";

    public static void putBookmarkExtra(Intent intent, Bookmark bookmark) {
        intent.putExtra(BOOKMARK, bookmark);
    }

    public static Bookmark getBookmarkExtra(Intent intent) {
        return (Bookmark) intent.getSerializableExtra(BOOKMARK);
    }
}
