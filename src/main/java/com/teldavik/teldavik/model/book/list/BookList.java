/*
 * Book list response made of a message, an int status, and an array of BookInfo entries.
 */
package com.teldavik.teldavik.model.book.list;

public class BookList {
    public String message;
    public int status;
    public BookInfo[] data;
}
