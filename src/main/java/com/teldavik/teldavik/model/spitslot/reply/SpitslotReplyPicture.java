/*
 * Holds a picture's width and height as strings, not numbers.
 */
package com.teldavik.teldavik.model.spitslot.reply;

public class SpitslotReplyPicture {
    public String width, height;

}
