/*
 * Holds a category response: its message, an int status, and the top-level BookTabCategory
 * entries.
 */
package com.teldavik.teldavik.model.book.classes;

public class BookCategory {
    public String message;
    public int status;
    public BookTabCategory[] data;
}
