/*
 * Picks the content by the platform's place in the display list, falling back to the withX
 * content, and sends the title and the text plus link as one plain-text intent.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Arrays;

/**
 * Stand-in for Umeng share's ShareAction. share() hands the text (title, text, link) to Android's
 * share sheet and reports to the listeners: onResult once handed on, onError when no app takes it.
 * open() first lets the user pick a platform of the display list (cancel reports onCancel); a
 * content list gives each listed platform its own content.
 */
public class ShareAction {
    private final Activity activity;
    private final ShareContent content = new ShareContent();
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = {};
    private ShareContent[] contentList = {};
    private UMShareListener[] listeners = {};

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }
    public ShareAction setDisplayList(SHARE_MEDIA... list) { displayList = list; return this; }
    public ShareAction setContentList(ShareContent... list) { contentList = list; return this; }
    public ShareAction setCallback(UMShareListener listener) { listeners = new UMShareListener[]{listener}; return this; }
    public ShareAction setListenerList(UMShareListener... list) { listeners = list; return this; }
    public ShareAction withText(String text) { content.mText = text; return this; }
    public ShareAction withTitle(String title) { content.mTitle = title; return this; }
    public ShareAction withTargetUrl(String url) { content.mTargetUrl = url; return this; }
    public ShareAction withMedia(UMImage image) { content.mMedia = image; return this; }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) names[i] = displayList[i].label;
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    platform = displayList[which];
                    share();
                })
                .setOnCancelListener(dialog -> {
                    for (UMShareListener l : listeners) if (l != null) l.onCancel(null);
                })
                .show();
    }

    public void share() {
        int i = Arrays.asList(displayList).indexOf(platform);
        ShareContent c = i >= 0 && i < contentList.length ? contentList[i] : content;
        String text = TextUtils.isEmpty(c.mText) ? c.mTargetUrl : c.mTargetUrl == null ? c.mText : c.mText + "\n" + c.mTargetUrl;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, c.mTitle).putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(Intent.createChooser(send, platform.label));
            // This is reported as soon as the chooser opens, not once an app has shared, unlike
            // Umeng, which waits for the platform's answer.
            for (UMShareListener l : listeners) if (l != null) l.onResult(platform);
        } catch (ActivityNotFoundException e) {
            for (UMShareListener l : listeners) if (l != null) l.onError(platform, e);
        }
    }
}
