/*
 * LitePal model for one saved bookmark or note, plus conversions between it and FBReader's
 * Bookmark. transformBookmarkToEBookData flattens a Bookmark's positions, text, visibility and
 * book details into a new row object, saving the bookmark through the collection as a side effect.
 * transformEBookDataToBookmark rebuilds a Bookmark from a stored row, finding the book by its
 * stored file path. Both conversions go through a BookCollectionShadow that must be bound.
 * EBookDao persists and queries these objects by their lowercased field names, and
 * ByTimeComparator tests two rows for the same span, text and book.
 */
package ebook;

import android.util.Log;

import java.util.Comparator;
import java.util.Date;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.util.TextSnippet;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.litepal.crud.DataSupport;

/**
 * 用于EBook的数据持久化
 */
public class EBookData extends DataSupport{
    /**
     * Row id kept by LitePal; EBookDao's insert does not copy it into the saved object.
     */
    private int id;
    /**
     * Book ID the callers read from the "config" preferences; separate from fb_ID, which is copied
     * from bookmark.BookId. DAO queries filter on both.
     */
    private String bookID;
    /**
     * Book file path, used to find the book again when rebuilding a Bookmark.
     */
    private String fb_FILE;
    private long fb_ID;
    private String fb_TITLE;
    /**
     * Title of the TOC element current when the note was made; may be null.
     */
    private String bm_ChapterTitle;

    //对应 org.geometerplus.fbreader.book.Bookmark
    private String bm_ModelId;
    /**
     * Start and end are each stored as paragraph, element and char indexes; DAO deletes and
     * lookups match only paragraph and element.
     */
    private int start_ParagraphIndex;
    private int start_ElementIndex;
    private int start_CharIndex;
    private int end_ParagraphIndex;
    private int end_ElementIndex;
    private int end_CharIndex;
    private String bm_text;     //注意：这里的text是书签的文本
    private boolean bm_isVisible;

    //区分书签和笔记
    private int type;   //0书签，1笔记
    private String myNote;//书签标注的笔记

    /**
     * Seconds since the epoch, set by the transform and set again on insert.
     */
    private long subTime;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getBookID() {
        return bookID;
    }
    public void setBookID(String bookID) {
        this.bookID = bookID;
    }
    public String getFb_FILE() {
        return fb_FILE;
    }
    public void setFb_FILE(String fb_FILE) {
        this.fb_FILE = fb_FILE;
    }
    public long getFb_ID() {
        return fb_ID;
    }
    public void setFb_ID(long fb_ID) {
        this.fb_ID = fb_ID;
    }
    public String getFb_TITLE() {
        return fb_TITLE;
    }
    public void setFb_TITLE(String fb_TITLE) {
        this.fb_TITLE = fb_TITLE;
    }
    public String getBm_ChapterTitle() {
        return bm_ChapterTitle;
    }
    public void setBm_ChapterTitle(String bm_ChapterTitle) {
        this.bm_ChapterTitle = bm_ChapterTitle;
    }
    public String getBm_ModelId() {
        return bm_ModelId;
    }
    public void setBm_ModelId(String bm_ModelId) {
        this.bm_ModelId = bm_ModelId;
    }
    public int getStart_ParagraphIndex() {
        return start_ParagraphIndex;
    }
    public void setStart_ParagraphIndex(int start_ParagraphIndex) {
        this.start_ParagraphIndex = start_ParagraphIndex;
    }
    public int getStart_ElementIndex() {
        return start_ElementIndex;
    }
    public void setStart_ElementIndex(int start_ElementIndex) {
        this.start_ElementIndex = start_ElementIndex;
    }
    public int getStart_CharIndex() {
        return start_CharIndex;
    }
    public void setStart_CharIndex(int start_CharIndex) {
        this.start_CharIndex = start_CharIndex;
    }
    public int getEnd_ParagraphIndex() {
        return end_ParagraphIndex;
    }
    public void setEnd_ParagraphIndex(int end_ParagraphIndex) {
        this.end_ParagraphIndex = end_ParagraphIndex;
    }
    public int getEnd_ElementIndex() {
        return end_ElementIndex;
    }
    public void setEnd_ElementIndex(int end_ElementIndex) {
        this.end_ElementIndex = end_ElementIndex;
    }
    public int getEnd_CharIndex() {
        return end_CharIndex;
    }
    public void setEnd_CharIndex(int end_CharIndex) {
        this.end_CharIndex = end_CharIndex;
    }
    public String getBm_text() {
        return bm_text;
    }
    public void setBm_text(String bm_text) {
        this.bm_text = bm_text;
    }
    public boolean isBm_isVisible() {
        return bm_isVisible;
    }
    public void setBm_isVisible(boolean bm_isVisible) {
        this.bm_isVisible = bm_isVisible;
    }
    public long getSubTime() {
        return subTime;
    }
    public void setSubTime(long subTime) {
        this.subTime = subTime;
    }
    public String getMyNote() {
        return myNote;
    }
    public void setMyNote(String myNote) {
        this.myNote = myNote;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 将Bookmark转为EBookData类型
     */
    public static EBookData transformBookmarkToEBookData(Bookmark bookmark, String bookID, int type, BookCollectionShadow collection,String chapterTitle){
        // On every call the bookmark is marked accessed and saved through the collection first,
        // even when the result only serves a lookup or a delete.
        EBookData eBookData = new EBookData();
        eBookData.setBookID(bookID);
        Log.i("lddebug","collection:"+collection);
        bookmark.markAsAccessed();
        collection.saveBookmark(bookmark);
        // The path is fetched through the collection, so the service must already be bound.
        eBookData.setFb_FILE(collection.getBookById(bookmark.BookId).getPath());
        eBookData.setFb_ID(bookmark.BookId);
        eBookData.setFb_TITLE(bookmark.BookTitle);
        eBookData.setBm_ChapterTitle(chapterTitle);
        eBookData.setBm_ModelId(bookmark.ModelId);
        eBookData.setStart_CharIndex(bookmark.getStart().getCharIndex());
        eBookData.setStart_ElementIndex(bookmark.getStart().getElementIndex());
        eBookData.setStart_ParagraphIndex(bookmark.getStart().getParagraphIndex());
        eBookData.setEnd_CharIndex(bookmark.getEnd().getCharIndex());
        eBookData.setEnd_ElementIndex(bookmark.getEnd().getElementIndex());
        eBookData.setEnd_ParagraphIndex(bookmark.getEnd().getParagraphIndex());
        eBookData.setBm_text(bookmark.getText());
        eBookData.setBm_isVisible(bookmark.IsVisible);
        // myNote is left unset; callers set it afterwards when saving a note.
        eBookData.setType(type); //0位书签，1位笔记
        Date date = new Date();
        // Integer division truncates: 5,999 ms becomes 5 s.
        long now = date.getTime()/1000; //存十位的long
        eBookData.setSubTime(now); //最后设置subTime
        return eBookData;
    }

    public static Bookmark transformEBookDataToBookmark(final EBookData ebookData,BookCollectionShadow collection){
        // The book is found by the stored file path, not by fb_ID.
        Book book = collection.getBookByFile(ebookData.getFb_FILE());
        String modelId = ebookData.getBm_ModelId();
        // These positions read from ebookData on each call rather than copying values, so later
        // changes to that object show through the rebuilt bookmark's start and end.
        ZLTextPosition start = new ZLTextPosition() {
            @Override
            public int getParagraphIndex() {
                return ebookData.getStart_ParagraphIndex();
            }

            @Override
            public int getElementIndex() {
                return ebookData.getStart_ElementIndex();
            }

            @Override
            public int getCharIndex() {
                return ebookData.getStart_CharIndex();
            }
        };
        ZLTextPosition end = new ZLTextPosition() {
            @Override
            public int getParagraphIndex() {
                return ebookData.getEnd_ParagraphIndex();
            }

            @Override
            public int getElementIndex() {
                return ebookData.getEnd_ElementIndex();
            }

            @Override
            public int getCharIndex() {
                return ebookData.getEnd_CharIndex();
            }
        };
        String text = ebookData.getBm_text();
        boolean isVisible = ebookData.isBm_isVisible();
        // The text is taken once into a final local, so unlike the positions it does not follow
        // later changes to ebookData.
        final ZLTextPosition myStart = start;
        final ZLTextPosition myEnd = end;
        final String myText = text;
        TextSnippet snippet = new TextSnippet() {
            @Override
            public ZLTextPosition getStart() {
                return myStart;
            }

            @Override
            public ZLTextPosition getEnd() {
                return myEnd;
            }

            @Override
            public String getText() {
                return myText;
            }
        };
        // Only the book, model ID, positions, text and visibility are carried over; chapter title,
        // note, type and submit time are not passed to the Bookmark.
        Bookmark bookmark = new Bookmark(collection,book,modelId,snippet,isVisible);
        return bookmark;
    }

    /**
     * 位置、文本和书ID都相同时返回0，否则返回-1
     */
    public static class ByTimeComparator implements Comparator<EBookData>{

        @Override
        public int compare(EBookData lhs, EBookData rhs) {
            // Returns only 0 or -1, so it reports match or no match rather than an order; when
            // either argument is null it reports a match. lhs must have non-null text and book ID,
            // since equals is called on them.
            int re = -1;
            if(lhs == null || rhs == null){
                re = 0;
            }else{
                Log.i("lddebug","bm0 text:"+lhs.getBm_text()+", bm1 text:"+rhs.getBm_text());
                // Unlike the DAO's queries, char indexes are compared here as well, together with
                // the text and the app's book ID.
                if(lhs.getStart_CharIndex() != rhs.getStart_CharIndex() ||
                        lhs.getStart_ElementIndex() != rhs.getStart_ElementIndex() ||
                        lhs.getStart_ParagraphIndex() != rhs.getStart_ParagraphIndex() ||
                        lhs.getEnd_CharIndex() != rhs.getEnd_CharIndex() ||
                        lhs.getEnd_ElementIndex() != rhs.getEnd_ElementIndex() ||
                        lhs.getEnd_ParagraphIndex() != rhs.getEnd_ParagraphIndex() ||
                        !lhs.getBm_text().equals(rhs.getBm_text()) ||
                        !lhs.getBookID().equals(rhs.getBookID())){
                    re = -1;
                }else{
                    re = 0;
                }
            }
            return re;
        }
    }
}
