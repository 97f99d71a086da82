package org.geometerplus.fbreader.book;

/** Stand-in for FBReader's Book: a book file known to the reader's library. */
public class Book {
    private final long id;
    private final String path;
    private String title;

    public Book(long id, String path) {
        this.id = id;
        this.path = path;
        this.title = new java.io.File(path).getName();
    }

    public long getId() { return id; }
    public String getPath() { return path; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
