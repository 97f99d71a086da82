package com.teldavik.teldavik.model.share;

/**
 * Holds one share request, with every field kept as text.
 */
public class WebShareData {
    public String platform;  // 要分享到的平台
    public String title;     // 分享的标题
    public String desc;      // 分享的描述
    public String url;       // 分享的链接
    public String image;     // 分享的图片地址
    public String callback;  // js回调方法
}
