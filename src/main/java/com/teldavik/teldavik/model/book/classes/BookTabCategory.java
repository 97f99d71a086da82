/*
 * A top-level category whose child array holds the BookChildCategory entries shown under it.
 */
package com.teldavik.teldavik.model.book.classes;

public class BookTabCategory {
    public String id;
    public String image;
    public String level;
    public String name;
    public String parent_id;
    public BookChildCategory[] child;
}
