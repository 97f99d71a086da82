/*
 * Post list response holding a numeric code, a total and SpitslotPostData entries.
 */
package com.teldavik.teldavik.model.spitslot.posts;

import java.util.List;

public class SpitslotPost {

    public int code;
    public int total;
    public List<SpitslotPostData> data;

}
