package com.teldavik.teldavik.ebook.model;

import java.io.Serializable;

/** An e-book in lists. price is in hundredths of a yuan; type 0 is a paid book. */
public class EBook implements Serializable {
    public String id;
    public String title;
    public String image;
    public String price;
    public float score;
    public String download_count;
    public int type;
}
