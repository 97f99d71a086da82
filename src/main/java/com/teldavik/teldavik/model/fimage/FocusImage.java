/*
 * Carousel response made of a message, an int status, and an array of FocusImageInfo slides.
 */
package com.teldavik.teldavik.model.fimage;

/**
 * 服务端以 json 格式返回首页轮播图信息
 */
public class FocusImage {
    public String message;
    public int status;
    public FocusImageInfo[] data;
}
