/*
 * Lists top-level category names from whichever YApp cache matches categoryType and keeps one
 * selected position. Clicking a name stores it, forwards it to the listener, and rebinds every row
 * so only the selected row shows as selected with its divider. getTab exposes that same position
 * for click reports.
 */
package com.teldavik.teldavik.page.classify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.model.book.classes.BookCategory;
import com.teldavik.teldavik.model.video.classes.VideoCategory;

public class LeftAdapter extends RecyclerView.Adapter<LeftAdapter.LeftViewHolder> {

    private Context context;
    private int categoryType;
    /**
     * Starts at 0, so the first category is highlighted and used as the tab before any click.
     */
    private int selectedPosition;
    private OnLeftItemClickListener clickListener;

    public LeftAdapter(Context context, int type) {
        this.categoryType = type;
        this.context = context;
    }

    @Override
    public LeftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_classify_left, parent, false);
        return new LeftViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(LeftViewHolder holder, final int position) {
        switch (categoryType) {
            case ClassifyPage.TYPE_BOOK:
                BookCategory bookReference = YApp.getInstance().bookReference;
                holder.nameView.setText(bookReference.data[position].name);
                break;
            case ClassifyPage.TYPE_VIDEO:
                VideoCategory videoCategory = YApp.getInstance().videoReference;
                holder.nameView.setText(videoCategory.data[position].name);
                break;
        }
        // position is captured at bind time; every click calls notifyDataSetChanged, which rebinds
        // all rows and renews these listeners.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the listener runs so getTab already returns the new value inside
                // the callback.
                selectedPosition = position;
                if (clickListener != null) {
                    clickListener.onLeftItemClick(position);
                }
                notifyDataSetChanged();
            }
        });
        // Both branches set values because view holders are reused for other positions.
        if (selectedPosition == position) {
            holder.nameView.setSelected(true);
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setSelected(false);
            holder.dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        switch (categoryType) {
            case ClassifyPage.TYPE_BOOK:
                BookCategory reference = YApp.getInstance().bookReference;
                if (reference != null) {
                    count = reference.data.length;
                }
                break;
            case ClassifyPage.TYPE_VIDEO:
                VideoCategory video = YApp.getInstance().videoReference;
                if (video != null) {
                    count = video.data.length;
                }
                break;
        }
        return count;
    }

    class LeftViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public View dividerView;

        public LeftViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_classify_left_text);
            dividerView = itemView.findViewById(R.id.item_classify_left_divider);
        }
    }

    /**
     * The index ClassifyPage passes on as tab.
     */
    public int getTab() {
        return selectedPosition;
    }

    public void setOnLeftItemClickListener(OnLeftItemClickListener listener) {
        clickListener = listener;
    }

    interface OnLeftItemClickListener {

        void onLeftItemClick(int position);
    }
}
