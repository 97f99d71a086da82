/*
 * Shows one post and its replies as a list. Position 0 is the post itself, and each later position
 * n shows reply.data index n - 1. The adapter starts with whatever reply it was given, which
 * PostActivity passes as null. setReplyData later swaps in the parsed replies and redraws. Avatars
 * load through YVolley's ImageLoader, with a default avatar drawable used while loading and on
 * error.
 */
package com.teldavik.teldavik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.model.spitslot.posts.SpitslotPostData;
import com.teldavik.teldavik.model.spitslot.reply.SpitslotReply;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.YVolley;

public class SpitslotPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the view types, and getItemViewType picks content only for position 0.
     */
    private final int TYPE_CONTENT = 0;
    private final int TYPE_REPLY = 1;
    private Context context;
    private SpitslotPostData postData;
    private SpitslotReply reply;

    public SpitslotPostAdapter(Context context, SpitslotPostData postData, SpitslotReply reply) {
        this.context = context;
        this.postData = postData;
        this.reply = reply;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case TYPE_CONTENT:
                // Inflated with the adapter's context and no parent view.
                view = View.inflate(context, R.layout.item_spitslot_post_content, null);
                viewHolder = new ContentViewHolder(view);
                break;
            case TYPE_REPLY:
                view = View.inflate(context, R.layout.item_spitslot_post_reply, null);
                viewHolder = new ReplyViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.getItemViewType(position)) {
            case TYPE_CONTENT:
                ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                // The content row binds straight from postData and ignores reply, so it works
                // before replies arrive.
                contentViewHolder.nameText.setText(postData.nickname);
                contentViewHolder.timeText.setText(postData.dateline);
                contentViewHolder.titleText.setText(postData.title);
                contentViewHolder.contentText.setText(postData.content);
                contentViewHolder.replyNumberText.setText(postData.comments + "人回复");
                break;
            case TYPE_REPLY:
                // Shifts by one past the content row, so position 1 shows reply.data index 0.
                int p = position - 1;
                ReplyViewHolder replyViewHolder = (ReplyViewHolder) holder;
                replyViewHolder.nameText.setText(reply.data.get(p).nickname);
                // Floor label, so a reply whose position field is 3 reads "3楼".
                replyViewHolder.floorText.setText(reply.data.get(p).position + "楼");
                replyViewHolder.timeText.setText(reply.data.get(p).dateline);
                replyViewHolder.contentText.setText(reply.data.get(p).content);
                // Reply avatars are requested at 50dp square, converted to pixels.
                YVolley.getInstance(context).getImageLoader().get(reply.data.get(p).avatar,
                        ImageLoader.getImageListener(replyViewHolder.avatarImage,
                                R.drawable.spitslot_default_avatar,
                                R.drawable.spitslot_default_avatar),
                        GeneralUtil.dip2px(context, 50),
                        GeneralUtil.dip2px(context, 50));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the content row plus one row per reply. A null reply or null data gives just the
        // content row, and 5 replies give 6 rows.
        return this.reply == null || this.reply.data == null ? 1 : reply.data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position after 0 is a reply, so reply must be non-null whenever the count exceeds
        // 1, which getItemCount ensures.
        return position == 0 ? TYPE_CONTENT : TYPE_REPLY;
    }

    /**
     * Row for the post itself. Its avatar is requested once here, at 70dp square, because
     * onBindViewHolder sets only the texts.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private TextView nameText;
        private TextView timeText;
        private TextView titleText;
        private TextView contentText;
        private TextView replyNumberText;

        public ContentViewHolder(View view) {
            super(view);
            this.avatarImage = (ImageView) view.findViewById(R.id.item_spitslot_post_content_image);
            this.nameText = (TextView) view.findViewById(R.id.item_spitslot_post_content_name);
            this.timeText = (TextView) view.findViewById(R.id.item_spitslot_post_content_time);
            this.titleText = (TextView) view.findViewById(R.id.item_spitslot_post_content_title);
            this.contentText = (TextView) view.findViewById(R.id.item_spitslot_post_content_content);
            this.replyNumberText = (TextView) view.findViewById(R.id.item_spitslot_post_content_reply_number);
            YVolley.getInstance(context).getImageLoader().get(postData.avatar,
                    ImageLoader.getImageListener(avatarImage,
                            R.drawable.spitslot_default_avatar,
                            R.drawable.spitslot_default_avatar),
                    GeneralUtil.dip2px(context,70),
                    GeneralUtil.dip2px(context,70));
        }
    }

    /**
     * Row for one reply, filled in onBindViewHolder.
     */
    private class ReplyViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private TextView nameText;
        private TextView timeText;
        private TextView floorText;
        private TextView contentText;

        public ReplyViewHolder(View view) {
            super(view);
            this.avatarImage = (ImageView) view.findViewById(R.id.item_spitslot_post_reply_image);
            this.nameText = (TextView) view.findViewById(R.id.item_spitslot_post_reply_name);
            this.timeText = (TextView) view.findViewById(R.id.item_spitslot_post_reply_time);
            this.floorText = (TextView) view.findViewById(R.id.item_spitslot_post_reply_floor);
            this.contentText = (TextView) view.findViewById(R.id.item_spitslot_post_reply_content);
        }
    }

    /**
     * Replaces the reply set and redraws all rows, so getItemCount grows from 1 to the reply count
     * plus one.
     */
    public void setReplyData(SpitslotReply reply) {
        this.reply = reply;
        this.notifyDataSetChanged();
    }
}
