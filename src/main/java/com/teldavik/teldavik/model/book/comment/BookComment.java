/*
 * Comment list response made of a message, an int status, and an array of BookCommentInfo entries.
 */
package com.teldavik.teldavik.model.book.comment;

/**
 * 以json格式返回书籍评论
 */
public class BookComment {
    public String message;
    public int status;
    public BookCommentInfo[] data;
}
