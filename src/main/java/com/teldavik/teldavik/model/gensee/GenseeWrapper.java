/*
 * Pairs a GenseeData session with an int type and a url string.
 */
package com.teldavik.teldavik.model.gensee;

public class GenseeWrapper {
    public GenseeData genseeLive;

    public int type;

    public String url;
}
