/*
 * Response wrapper whose static nested DataBean holds the count as a string.
 */
package com.teldavik.teldavik.model;

public class VideoCount extends ModelBase{

    public DataBean data;

    public static class DataBean {

        public String count;
    }
}
