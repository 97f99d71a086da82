/*
 * Scan result holding a type code, an external link, the neighbouring question ids and display
 * fields.
 */
package com.teldavik.teldavik.model.barcode;

/**
 * 微信，微信公众号，必应搜索，视频，
 */

public class BarcodeResultType {

    public int type;


    public String url;//url 外链接
    public String nextUUID;//下一个题目
    public String prevUUID;//上一个题目

    public String display;
    public String displayId;

}
