/*
 * Shows an array of strings in a RecyclerView with a vertical linear layout, one 50dp text row per
 * string and a drawable divider under each row. setStrings swaps the array and asks the adapter to
 * rebind all rows. Taps report the row position to the listener set through
 * setOnItemClickListener. Unlike the linear filter, no selection is kept or highlighted.
 */
package com.teldavik.teldavik.page.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.utils.GeneralUtil;

public class FilterList {
    private Context context;
    private FilterAdapter adapter;
    private View rootView;
    private RecyclerView recyclerView;
    private String[] items;
    private OnItemClickListener listener;

    public FilterList(Context context) {
        this.context = context;
        adapter = new FilterAdapter();
        rootView = LayoutInflater
                .from(context)
                .inflate(R.layout.page_list_filter_recycler, new FrameLayout(context));
        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.page_list_filter_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        recyclerView.setAdapter(adapter);
    }

    public void setStrings(String[] strings) {
        items = strings;
        adapter.notifyDataSetChanged();
    }

    public View getView() {
        return rootView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    private class FilterAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only returns ItemViewHolder instances.
            bindItemView((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Rows are built in code, not inflated: full width, 50dp tall converted by dip2px,
            // 30dp left padding, text centred vertically.
            TextView textView = new TextView(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    GeneralUtil.dip2px(context, 50)));
            textView.setPadding(GeneralUtil.dip2px(context, 30), 0, 0, 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            return new ItemViewHolder(textView);
        }

        public void bindItemView(ItemViewHolder holder, final int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(items[position]);
            // The click listener is replaced on every bind so a recycled row reports the position
            // it was last bound to.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero before setStrings is called, so the list starts empty.
            return items == null ? 0 : items.length;
        }



        class ItemViewHolder extends RecyclerView.ViewHolder {
            public ItemViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;

        public DividerItemDecoration(Context context) {
            divider = context.getResources()
                    .getDrawable(R.drawable.divider_recycler_book);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The divider spans the parent's padded width and is drawn just below each child's
            // bottom margin, over the gap that getItemOffsets reserves.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // For a child ending at y=100 with no bottom margin and a 2px-high drawable, the
                // divider covers y 100 to 102.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves the drawable's intrinsic height under every row so rows do not overlap
            // their divider.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
