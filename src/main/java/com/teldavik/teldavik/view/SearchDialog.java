package com.teldavik.teldavik.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.teldavik.teldavik.activity.SearchActivity;
import com.teldavik.teldavik.utils.SpUtil;

/**
 * First-time hint over the search screen. A tap closes it, and once closed it is not shown again.
 */
public class SearchDialog extends Dialog {

    public SearchDialog(Context context, int theme) {
        super(context, theme);
        TextView hint = new TextView(context);
        hint.setText("输入关键词搜索试题\n可按年份、地区、科目筛选\n\n点击任意处关闭");
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(18);
        hint.setGravity(Gravity.CENTER);
        hint.setBackgroundColor(0x99000000);
        hint.setOnClickListener(v -> dismiss());
        setContentView(hint);
        setOnDismissListener(dialog -> SpUtil.putBoolean(SearchActivity.SearchActivityFirst, false));
    }
}
