package com.umeng.socialize.bean;

/** Stand-in for Umeng share's SHARE_MEDIA: the share platforms the app offers, with the name the picker shows. */
public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QQ("QQ"), QZONE("QQ空间");

    public final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }
}
