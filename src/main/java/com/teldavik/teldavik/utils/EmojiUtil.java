package com.teldavik.teldavik.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;

import com.teldavik.teldavik.R;

import java.util.Arrays;
import java.util.List;

/**
 * Emoji text codes and their images. Posts carry the codes; parseEmoji shows the images.
 */
public class EmojiUtil {

    public static final List<Pair<String, Integer>> emojiList = Arrays.asList(
            new Pair<>("[微笑]", R.drawable.emoji_smile),
            new Pair<>("[大笑]", R.drawable.emoji_laugh),
            new Pair<>("[哭]", R.drawable.emoji_cry),
            new Pair<>("[生气]", R.drawable.emoji_angry),
            new Pair<>("[惊讶]", R.drawable.emoji_surprise),
            new Pair<>("[害羞]", R.drawable.emoji_shy),
            new Pair<>("[赞]", R.drawable.emoji_good),
            new Pair<>("[加油]", R.drawable.emoji_cheer));

    /** HTML text (font tags allowed) with each emoji code shown as its image. */
    public static CharSequence parseEmoji(Context context, String text) {
        if (TextUtils.isEmpty(text)) return "";
        String html = text.replace("\n", "<br>");
        for (Pair<String, Integer> emoji : emojiList) {
            html = html.replace(emoji.first, "<img src=\"" + emoji.first + "\">");
        }
        return Html.fromHtml(html, EmojiImageGetter.create(context), null);
    }

    /** Image of an emoji code at the text size used in posts, or null for an unknown code. */
    public static Drawable getEmojiDrawable(Context context, String code) {
        for (Pair<String, Integer> emoji : emojiList) {
            if (emoji.first.equals(code)) {
                Drawable d = ContextCompat.getDrawable(context, emoji.second);
                int size = GeneralUtil.dip2px(context, 20);
                if (d != null) d.setBounds(0, 0, size, size);
                return d;
            }
        }
        return null;
    }
}
