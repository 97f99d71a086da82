package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for XRecyclerView's LoadingMoreFooter: the last row of an XRecyclerView, a spinner
 * (child 0) and a text (child 1) while a page loads, the text alone at the end of the list, and
 * blank otherwise.
 */
public class LoadingMoreFooter extends LinearLayout {
    static final int STATE_LOADING = 0, STATE_COMPLETE = 1, STATE_NOMORE = 2;
    private final ProgressBar progress;
    private final TextView text;

    public LoadingMoreFooter(Context context) {
        this(context, null);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        setPadding(0, pad, 0, pad);
        addView(progress);
        addView(text);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(STATE_COMPLETE);
    }

    void setState(int state) {
        progress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        text.setVisibility(state == STATE_COMPLETE ? INVISIBLE : VISIBLE);
        text.setText(state == STATE_LOADING ? "正在加载..." : "没有更多");
    }
}
