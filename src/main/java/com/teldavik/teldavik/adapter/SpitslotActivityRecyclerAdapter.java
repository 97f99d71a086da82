/*
 * Adapts a page of forum posts to a list with a header row at position 0 and one row per post
 * after it. Each post row is shown as either a short top row or a full common row. Positions map
 * to posts by subtracting one, so position 3 shows post.data index 2. The activity creates the
 * adapter with no posts and later calls postAndNotify with parsed data. Clicking a post row opens
 * PostActivity with that post as the "post_content" extra.
 */
package com.teldavik.teldavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.activity.PostActivity;
import com.teldavik.teldavik.model.spitslot.posts.SpitslotPost;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.YVolley;

public class SpitslotActivityRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the three view types, and getItemViewType returns the same values as the literals
     * 0, 1 and 2.
     */
    private final int TYPE_TITLE=0;
    private final int TYPE_TOP=1;
    private final int TYPE_COMMON=2;
    private Context context;
    private SpitslotPost post;
    private String iconUrl;

    public SpitslotActivityRecyclerAdapter(Context context, SpitslotPost post, String iconUrl) {
        this.context = context;
        this.post = post;
        this.iconUrl = iconUrl;
    }

    /**
     * Replaces the whole post page and redraws every row, so every row counted and bound after
     * this comes from the new page.
     */
    public void postAndNotify(SpitslotPost post){
        this.post = post;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType){
            case TYPE_TITLE:
                view = View.inflate(parent.getContext(), R.layout.item_spitslot_activity_recycler_title, null);
                viewHolder = new TitleViewHolder(view);
                break;
            case TYPE_TOP:
                view = View.inflate(parent.getContext(), R.layout.item_spitslot_activity_recycler_top, null);
                viewHolder = new TopViewHolder(view);
                break;
            case TYPE_COMMON:
                view = View.inflate(parent.getContext(), R.layout.item_spitslot_activity_recycler_common, null);
                viewHolder = new CommonViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // p is the index into post.data for post rows. It is final so the click listeners below
        // can capture it.
        final int p = position - 1;
        switch (this.getItemViewType(position)){
            case TYPE_TITLE:
                // The header is bound again here because TitleViewHolder fills its text only once,
                // when the holder is created.
                if (post!=null && !post.data.isEmpty()){
                    TitleViewHolder titleViewHolder = (TitleViewHolder)holder;
                    // fname is read from the first post, so the header is only filled when data
                    // holds at least one entry.
                    titleViewHolder.titleName.setText(post.data.get(0).fname);
                    titleViewHolder.postCountText.setText("帖子数："+post.total);
                }
                break;
            case TYPE_TOP:
                TopViewHolder topViewHolder = (TopViewHolder)holder;
                // position - 1 equals p, so the title and the click target refer to the same post.
                topViewHolder.nameText.setText(post.data.get(position - 1).title);
                topViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PostActivity.class);
                        intent.putExtra("post_content",post.data.get(p));
                        context.startActivity(intent);
                    }
                });
                break;
            case TYPE_COMMON:
                CommonViewHolder commonViewHolder = (CommonViewHolder)holder;
                commonViewHolder.nameText.setText(post.data.get(p).nickname);
                commonViewHolder.timeText.setText(post.data.get(p).dateline);
                commonViewHolder.replyCountText.setText(post.data.get(p).comments + "人回复");
                commonViewHolder.titleText.setText(post.data.get(p).title);
                commonViewHolder.contentText.setText(post.data.get(p).content);
                // Loads the poster's avatar into the row, showing the default avatar drawable
                // while loading and on error. 0 is passed for both size limits, unlike the 50dp
                // header icon.
                YVolley.getInstance(context).getImageLoader().get(post.data.get(p).avatar,
                        ImageLoader.getImageListener(commonViewHolder.avatarImage,
                                R.drawable.spitslot_default_avatar,
                                R.drawable.spitslot_default_avatar),
                        0,0);
                commonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PostActivity.class);
                        intent.putExtra("post_content",post.data.get(p));
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // With no posts loaded the list holds only the header. A null post gives 1 row, and a page
        // of 20 posts gives 21.
        return this.post == null ? 1 : this.post.data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header and never reads post, so a header-only list works before
        // data arrives. Other positions become top rows when the post's nickname equals one fixed
        // string, and common rows otherwise.
        return position == 0 ? 0 : (post.data.get(position -1).nickname.equals("华图在线") ? 1 : 2);
    }

    /**
     * Top row holding only the post title.
     */
    private class TopViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        public TopViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.item_spitslot_top_name);
        }
    }

    /**
     * Header row showing the channel icon from iconUrl, the channel name and the total post count.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder{
        private ImageView titleImage;
        private TextView titleName;
        private TextView postCountText;
        public TitleViewHolder(View view) {
            super(view);
            this.titleImage = (ImageView) view.findViewById(R.id.item_spitslot_title_image);
            this.titleName = (TextView) view.findViewById(R.id.item_spitslot_title_name);
            this.postCountText = (TextView) view.findViewById(R.id.item_spitslot_title_count);
            bindData();
        }

        /**
         * Runs once from the constructor, so it shows whatever page is loaded when the holder is
         * created. The channel icon is requested at 50dp square, converted to pixels by
         * GeneralUtil.dip2px, whatever the state of post.
         */
        private void bindData(){
            if (post != null && !post.data.isEmpty()) {
                titleName.setText(post.data.get(0).fname);
                postCountText.setText("帖子数：" + post.total);
            }

                YVolley.getInstance(context).getImageLoader().get(
                    iconUrl,
                    ImageLoader.getImageListener(
                            titleImage,
                            R.drawable.spitslot_default_avatar,
                            R.drawable.spitslot_default_avatar
                    ),
                    GeneralUtil.dip2px(context, 50),
                    GeneralUtil.dip2px(context, 50));
        }
    }

    /**
     * Full post row with avatar, nickname, time, reply count, title and content, all filled in
     * onBindViewHolder.
     */
    private class CommonViewHolder extends RecyclerView.ViewHolder{
        private ImageView avatarImage;
        private TextView nameText;
        private TextView timeText;
        private TextView titleText;
        private TextView contentText;
        private TextView replyCountText;
        public CommonViewHolder(View view) {
            super(view);
            this.avatarImage = (ImageView) view.findViewById(R.id.item_spitslot_common_user_image);
            this.nameText = (TextView) view.findViewById(R.id.item_spitslot_common_user_name);
            this.timeText = (TextView) view.findViewById(R.id.item_spitslot_common_user_time);
            this.replyCountText = (TextView) view.findViewById(R.id.item_spitslot_common_reply);
            this.titleText = (TextView) view.findViewById(R.id.item_spitslot_common_title);
            this.contentText = (TextView) view.findViewById(R.id.item_spitslot_common_content);
        }

    }
}
