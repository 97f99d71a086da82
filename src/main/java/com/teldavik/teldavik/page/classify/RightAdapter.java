/*
 * Shows a two-column grid of the child categories under the top-level category at selectedTab,
 * read from the YApp cache for categoryType. setTab switches the category and rebinds everything,
 * since the child count can change. Each cell shows a name and a Glide-loaded thumbnail, and a
 * click reports the position within the child array for ClassifyPage to pair with the left tab.
 */
package com.teldavik.teldavik.page.classify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.model.book.classes.BookCategory;
import com.teldavik.teldavik.model.video.classes.VideoCategory;
import com.teldavik.teldavik.utils.GeneralUtil;

public class RightAdapter extends RecyclerView.Adapter<RightAdapter.RightViewHolder> {

    private Context context;
    private int categoryType;
    /**
     * Index into data[]; starts at 0 like LeftAdapter's selection and is kept in step only through
     * ClassifyPage.onLeftItemClick.
     */
    private int selectedTab;
    private OnRightItemClickListener clickListener;

    public RightAdapter(Context context, int categoryType) {
        this.context = context;
        this.categoryType = categoryType;
    }

    @Override
    public RightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_classify_right, null);
        return new RightViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RightViewHolder holder, final int position) {
        // Thumbnail width in pixels for 60dp, appended after "?imageView2/2/w/" to each image URL
        // so the URL ends with that width.
        int thumbWidth = GeneralUtil.dip2px(context, 60.0F);
        switch (categoryType) {
            case ClassifyPage.TYPE_BOOK:
                BookCategory bookReference = YApp.getInstance().bookReference;
                // Bind runs only for positions below getItemCount, which is 0 when the cache or
                // child array is null.
                holder.nameView.setText(bookReference.data[selectedTab].child[position].name);
                Glide.with(context).load(bookReference.data[selectedTab].child[position].image + "?imageView2/2/w/"
                        + thumbWidth).fitCenter().placeholder(R.drawable.book_noloading).into(holder.imageView);
                break;
            case ClassifyPage.TYPE_VIDEO:
                VideoCategory videoReference = YApp.getInstance().videoReference;
                holder.nameView.setText(videoReference.data[selectedTab].child[position].name);
                Glide.with(context).load(videoReference.data[selectedTab].child[position].image + "?imageView2/2/w/"
                        + thumbWidth).fitCenter().placeholder(R.drawable.video_no_loading).into(holder.imageView);
                break;
        }
        // position is captured at bind time and refreshed by each rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.OnRightClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = 0;
        switch (categoryType) {
            case ClassifyPage.TYPE_BOOK:
                BookCategory reference = YApp.getInstance().bookReference;
                if (reference != null && reference.data[selectedTab].child != null) {
                    count = reference.data[selectedTab].child.length;
                }
                break;
            case ClassifyPage.TYPE_VIDEO:
                VideoCategory video = YApp.getInstance().videoReference;
                if (video != null && video.data[selectedTab].child != null) {
                    count = video.data[selectedTab].child.length;
                }
                break;
        }
        return count;
    }

    class RightViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView imageView;

        public RightViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_right_text);
            imageView = (ImageView) itemView.findViewById(R.id.item_right_image);
            // Only for TYPE_SPITSLOT does the image get fixed 60dp-square LinearLayout parameters;
            // other types keep the layout's own size.
            if (categoryType == ClassifyPage.TYPE_SPITSLOT) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GeneralUtil.dip2px(context, 60.0F), GeneralUtil.dip2px(context, 60.0F));
                imageView.setLayoutParams(params);
            }
        }
    }

    /**
     * Called from ClassifyPage on each left click; the full rebind is needed because the new
     * category may have a different number of children.
     */
    public void setTab(int tab) {
        selectedTab = tab;
        notifyDataSetChanged();
    }

    public void setOnRightItemClickListener(OnRightItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * position indexes the child array of the current tab.
     */
    interface OnRightItemClickListener {

        void OnRightClick(int position);
    }
}
