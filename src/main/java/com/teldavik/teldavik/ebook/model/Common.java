package com.teldavik.teldavik.ebook.model;

import com.teldavik.teldavik.model.book.comment.BookCommentInfo;

/** An e-book comment: the same record as a printed book's comment. */
public class Common extends BookCommentInfo {
}
