package org.geometerplus.android.fbreader.libraryService;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;

/**
 * Stand-in for FBReader's BookCollectionShadow, the client of the reader's library service. The
 * library (books and bookmarks) lives in this process for the app's lifetime, so binding is
 * immediate.
 */
public class BookCollectionShadow {
    private static final Map<Long, Book> books = new HashMap<>();
    private static final Map<Long, Bookmark> bookmarks = new LinkedHashMap<>();
    private static long nextId = 1;

    public void bindToService(Context context, Runnable onBound) {
        if (onBound != null) onBound.run();
    }

    /** Nothing to release: the library is in-process. */
    public void unbind() {
    }

    public synchronized Book getBookById(long id) {
        return books.get(id);
    }

    /** The book for the file, added to the library on first use. */
    public synchronized Book getBookByFile(String path) {
        if (path == null) return null;
        for (Book b : books.values()) if (b.getPath().equals(path)) return b;
        Book book = new Book(nextId++, path);
        books.put(book.getId(), book);
        return book;
    }

    public synchronized List<Bookmark> bookmarks(long bookId) {
        List<Bookmark> list = new ArrayList<>();
        for (Bookmark b : bookmarks.values()) if (b.BookId == bookId) list.add(b);
        return list;
    }

    public synchronized void saveBookmark(Bookmark bookmark) {
        if (bookmark.getId() == -1) bookmark.setId(nextId++);
        bookmarks.put(bookmark.getId(), bookmark);
    }

    public synchronized void deleteBookmark(Bookmark bookmark) {
        bookmarks.remove(bookmark.getId());
    }
}
