/*
 * Four distinct short codes, 101 through 104, for loading-more states; interface fields are
 * implicitly static and final.
 */
package com.teldavik.teldavik.adapter;

public interface LoadingMoreState {

    public static final short STATE_COMPLETE = 101;
    public static final short STATE_LOADING = 102;
    public static final short STATE_IDLE = 103;
    public static final short STATE_ERROR = 104;
}
