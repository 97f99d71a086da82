/*
 * One carousel slide: its id, title, link url and image, all strings.
 */
package com.teldavik.teldavik.model.fimage;

public class FocusImageInfo {
    public String id;
    public String title;
    public String url;
    public String image;

}
