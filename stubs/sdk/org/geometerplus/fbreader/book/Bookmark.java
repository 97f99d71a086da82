/*
 * Copies the snippet's text and bounds and the book's id and title when built; the id stays -1
 * until BookCollectionShadow.saveBookmark assigns one.
 */
package org.geometerplus.fbreader.book;

import java.io.Serializable;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.util.TextSnippet;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/** Stand-in for FBReader's Bookmark: a marked span of a book's text, kept by BookCollectionShadow. */
public class Bookmark implements Serializable {
    public final long BookId;
    public final String BookTitle;
    public final String ModelId;
    public final boolean IsVisible;
    private long id = -1;
    private final String text;
    private final ZLTextFixedPosition start, end;
    private long accessTime;

    public Bookmark(BookCollectionShadow collection, Book book, String modelId, TextSnippet snippet, boolean visible) {
        BookId = book.getId();
        BookTitle = book.getTitle();
        ModelId = modelId;
        IsVisible = visible;
        text = snippet.getText();
        start = fixed(snippet.getStart());
        end = fixed(snippet.getEnd());
    }

    private static ZLTextFixedPosition fixed(ZLTextPosition p) {
        return new ZLTextFixedPosition(p.getParagraphIndex(), p.getElementIndex(), p.getCharIndex());
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public ZLTextPosition getStart() { return start; }
    public ZLTextPosition getEnd() { return end; }
    public String getText() { return text; }

    public void markAsAccessed() {
        accessTime = System.currentTimeMillis();
    }
}
