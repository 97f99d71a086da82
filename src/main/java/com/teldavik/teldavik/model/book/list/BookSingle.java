/*
 * Single-book response whose data is one BookInfo rather than an array.
 */
package com.teldavik.teldavik.model.book.list;

public class BookSingle {
    public String message;
    public int status;
    public BookInfo data;
}
