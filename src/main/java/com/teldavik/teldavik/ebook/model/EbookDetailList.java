package com.teldavik.teldavik.ebook.model;

import com.teldavik.teldavik.model.ModelBase;

import java.util.List;

/** The user's e-books kept on the server shelf. */
public class EbookDetailList extends ModelBase {
    public List<BookDetail.BookData> data;
}
