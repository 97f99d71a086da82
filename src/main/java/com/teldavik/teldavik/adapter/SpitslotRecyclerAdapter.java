/*
 * Builds a list whose first row is a grid of sub-category buttons and whose other rows are posts.
 * The adapter is created with a tab category, and each child entry of that category becomes one
 * button. Posts arrive later through setPostData, which replaces the whole list. Tapping a button
 * opens SpitslotActivity with that child entry and its icon address, and tapping a post opens
 * PostActivity with that post. Position 0 is the header, so it is shown even before any posts are
 * set.
 */
package com.teldavik.teldavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.activity.PostActivity;
import com.teldavik.teldavik.activity.SpitslotActivity;
import com.teldavik.teldavik.model.spitslot.classes.SpitslotTabCategory;
import com.teldavik.teldavik.model.spitslot.posts.SpitslotPost;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.YVolley;

import java.util.ArrayList;

public class SpitslotRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private SpitslotTabCategory category;
    /**
     * Null until setPostData is called; getItemCount treats null as meaning only the header row
     * exists.
     */
    private SpitslotPost postData;

    public SpitslotRecyclerAdapter(Context context, SpitslotTabCategory category) {
        this.context = context;
        this.category = category;
    }

    public void setPostData(SpitslotPost postData) {
        this.postData = postData;
        // A full refresh is used because the whole post list is swapped rather than edited in
        // place.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0){
            GridLayout categoryView = (GridLayout) LayoutInflater.from(context)
                    .inflate(R.layout.item_spitslot_category,null);
            // Buttons are added only when a header holder is created, not on bind, so the grid
            // reflects category.child as it was at that moment.
            addCategoryButtons(categoryView);
            holder = new SpitslotCategoryViewHolder(categoryView);
        } else {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_spitslot_post_outer,null);
            holder = new SpitslotItemViewHolder(itemView);

        }
        return holder;
    }

    private void addCategoryButtons(GridLayout categoryView) {
        ArrayList<Button> categoryButtons = new ArrayList<>();

        Log.i("swifter", "categoryButtons icon size = " + category.child.size());
        for (int i = 0; i < category.child.size(); i++) {
            Button categoryButton = (Button) LayoutInflater.from(context)
                    .inflate(R.layout.button_spitslot_category,null);
            categoryButton.setText(category.child.get(i).name);
            //start SpitslotActivity with the chosen category
            final int serial_number = i;
            categoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SpitslotActivity.class);
                    intent.putExtra("channel_category", category.child.get(serial_number));
                    intent.putExtra("icon_url", category.child.get(serial_number).icon);
                    context.startActivity(intent);
                }
            });
            //add icon
            final String url = category.child.get(i).icon;
            Log.i("swifter","icon request ... " + i);
            // The icon loads asynchronously through the shared Volley image loader; on an error
            // only a log line is written and the button keeps just its text.
            YVolley.getInstance(context).getImageLoader().get(category.child.get(i).icon,
                    new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response,
                                               boolean isImmediate) {
                            Drawable drawable = new BitmapDrawable(context.getResources(),
                                    response.getBitmap());
                            // setCompoundDrawables draws using the drawable's own bounds, so they
                            // are set here to a 45 dp square converted to pixels.
                            drawable.setBounds(0, 0, GeneralUtil.dip2px(context, 45),
                                    GeneralUtil.dip2px(context,45));
                            categoryButton.setCompoundDrawables(null, drawable, null, null);
                            Log.i("swifter","get icon ... success == " + url);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("swifter","get drawable icon error...");

                        }
                    });

            categoryButtons.add(categoryButton);
            categoryView.addView(categoryButton);
        }
        //add space if < 4 buttons
        if (categoryButtons.size() < 4){
            for (int i = 0; i < 4 - categoryButtons.size(); i++) {
                Button roundCornerBg = (Button) LayoutInflater.from(context)
                        .inflate(R.layout.button_spitslot_category_spaceholder,null);
                categoryView.addView(roundCornerBg);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only post rows, meaning every position after 0, need binding; the header's buttons were
        // already wired when it was created.
        if(getItemViewType(position) == 1){
            SpitslotItemViewHolder viewHolder = (SpitslotItemViewHolder) holder;
            // Post rows are shifted by one for the header, so position 3 shows postData.data item
            // 2.
            viewHolder.fromView.setText(postData.data.get(position - 1).fname);
            viewHolder.ownerView.setText(postData.data.get(position - 1).nickname);
            viewHolder.titleView.setText(postData.data.get(position - 1).title);
            viewHolder.followNumberView.setText(postData.data.get(position - 1).comments);
            viewHolder.contentView.setText(postData.data.get(position - 1).content);
            viewHolder.timeView.setText(postData.data.get(position - 1).dateline);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PostActivity.class);
                    // The clicked post itself is passed as an extra, so its type must be one that
                    // Intent extras accept.
                    intent.putExtra("post_content", postData.data.get(position - 1));
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header: with no posts set the count is 1, and with 10 posts it is
        // 11.
        return postData == null ? 1 : postData.data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 marks the header row and type 1 marks a post; onCreateViewHolder and
        // onBindViewHolder both switch on this.
        return position == 0 ? 0 : 1;
    }

    class SpitslotCategoryViewHolder extends RecyclerView.ViewHolder{

        public SpitslotCategoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the six text views of a post row so that binding does not repeat the lookups.
     */
    class SpitslotItemViewHolder extends RecyclerView.ViewHolder {
        public TextView fromView;
        public TextView ownerView;
        public TextView titleView;
        public TextView followNumberView;
        public TextView contentView;
        public TextView timeView;

        public SpitslotItemViewHolder(View view) {
            super(view);
            fromView = (TextView) view.findViewById(R.id.spitslot_listitem_from);
            ownerView = (TextView) view.findViewById(R.id.spitslot_listitem_owner);
            titleView = (TextView) view.findViewById(R.id.spitslot_listitem_title);
            followNumberView = (TextView) view.findViewById(R.id.spitslot_listitem_follow_number);
            contentView = (TextView) view.findViewById(R.id.spitslot_listitem_content);
            timeView = (TextView) view.findViewById(R.id.spitslot_listitem_time);
        }
    }

}
