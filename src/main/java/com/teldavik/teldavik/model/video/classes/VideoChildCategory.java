/*
 * Forms a category tree: each node holds its id, parent_id, name, image and level, and an array of
 * child nodes of the same type.
 */
package com.teldavik.teldavik.model.video.classes;

public class VideoChildCategory {

    public String id;
    public String parent_id;
    public String name;
    public String image;
    public String level;
    public VideoChildCategory[] child;
}
