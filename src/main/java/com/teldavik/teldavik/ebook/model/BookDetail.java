package com.teldavik.teldavik.ebook.model;

import com.teldavik.teldavik.model.ModelBase;

import java.util.List;

/** E-book detail reply. */
public class BookDetail extends ModelBase {
    public BookData data;

    /** An e-book with its file url, introduction and related books. */
    public static class BookData extends EBook {
        public String url;
        public String introduction;
        public List<EBook> ebook_about;
    }
}
