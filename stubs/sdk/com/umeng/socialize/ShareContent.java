package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

/** Stand-in for Umeng share's ShareContent: what one platform of a ShareAction shares. */
public class ShareContent {
    public String mTitle;
    public String mText;
    public String mTargetUrl;
    public UMImage mMedia;
}
