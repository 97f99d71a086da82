/*
 * Section header item: a display title and the product id used for its link.
 */
package com.teldavik.teldavik.model;

public class Mvdtitle {
    public String title;
    public String productId;
}
