/*
 * A second-level category with its parent's id, an image and a level, all kept as strings.
 */
package com.teldavik.teldavik.model.book.classes;

public class BookChildCategory {
    public String id;
    public String name;
    public String parent_id;
    public String image;
    public String level;
}
