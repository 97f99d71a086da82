/*
 * Plain holder for one banner entry: a title string and an image URL string, with no behavior.
 */
package com.teldavik.teldavik.model;

public class BannerItem {
    public String title;
    public String imgUrl;
}
