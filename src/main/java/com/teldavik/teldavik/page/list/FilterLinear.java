/*
 * Shows an array of strings as a vertical list of 50dp text rows in an inflated LinearLayout, each
 * followed by a 1dp divider, and colours the chosen row red. setStrings must be called first to
 * build the rows. A tap reports the row index to the listener, records it as selected and rebuilds
 * all rows so the highlight moves.
 */
package com.teldavik.teldavik.page.list;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.utils.GeneralUtil;

public class FilterLinear {
    private LinearLayout rootLayout;
    private String[] items;
    private OnItemClickListener listener;
    private Context context;
    /**
     * Starts at 0, so the first row is red before any tap.
     */
    private int selectedIndex = 0;

    public FilterLinear(Context context) {
        this.context = context;
        rootLayout = (LinearLayout) LayoutInflater
                .from(context)
                .inflate(R.layout.page_list_filter_linear, null);
    }

    public void setStrings(String[] items) {
        this.items = items;
        updateItems();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return rootLayout;
    }


    private void updateItems() {
        rootLayout.removeAllViews();
        // Each pass adds two children, a row and its divider, so the layout holds twice as many
        // views as items.
        for (int i = 0; i < items.length; i++) {
            final int finalI = i;
            TextView textView = new TextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, GeneralUtil.dip2px(context, 50)));
            textView.setPadding(GeneralUtil.dip2px(context, 30), 0, 0, 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(items[i]);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener a tap does nothing, not even moving the highlight.
                    if (listener != null) {
                        listener.onItemClick(finalI);
                        selectedIndex = finalI;
                        updateItems();
                    }
                }
            });
            if(selectedIndex == i){
                textView.setTextColor(Color.RED);
            }
            rootLayout.addView(textView);

            View view = new View(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    GeneralUtil.dip2px(context, 1)));
            view.setBackgroundColor(context.getResources().getColor(R.color.style_divider_color));
            rootLayout.addView(view);
        }
    }
}
