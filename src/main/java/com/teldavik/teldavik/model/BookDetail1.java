/*
 * Response wrapper that adds a type string and one BookDetail.BookData to the status and message
 * fields inherited from ModelBase.
 */
package com.teldavik.teldavik.model;

import com.teldavik.teldavik.ebook.model.BookDetail;

public class BookDetail1 extends ModelBase {
    public String type;

    public BookDetail.BookData ebook;
}
