/*
 * Holds a post-category response: status, message and an array of top-level SpitslotTabCategory
 * entries.
 */
package com.teldavik.teldavik.model.y_spitslot.classes;

public class SpitslotCategory { //帖子类别
    public int                    status;
    public String                 message;
    public SpitslotTabCategory    data[];
}
