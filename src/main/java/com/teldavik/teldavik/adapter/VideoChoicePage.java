/*
 * Builds a two-list picker for a video category. The first list shows the names of the category's
 * top-level entries, and the second shows the children of whichever entry is selected. Tapping a
 * top entry stores its index in the child adapter, reloads the child list, and then passes that
 * index to the top listener. Tapping a child passes only the child's index, so a caller that needs
 * the full choice must remember the last top index itself. The selected index starts at 0, so
 * category.data needs at least one entry before the child list is first counted.
 */
package com.teldavik.teldavik.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.model.video.classes.VideoCategory;
import com.teldavik.teldavik.utils.GeneralUtil;

public class VideoChoicePage {

    private Context context;
    private ViewGroup rootView;
    private RecyclerView topRecycler;
    private RecyclerView childRecycler;
    private TopAdapter topAdapter;
    private ChildAdapter childAdapter;
    /**
     * Both adapters read this object directly each time they count or bind rows, so it supplies
     * both the top entries and their child arrays.
     */
    private VideoCategory category;

    /**
     * Either listener may be left null; taps still update the child list inside the page.
     */
    private TOnClickListener topListener;
    private COnClickListener childListener;

    public VideoChoicePage(Context context, VideoCategory category) {
        this.context = context;
        this.category = category;
        rootView = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.page_video_choice, null);
        topRecycler = (RecyclerView) rootView.findViewById(R.id.page_video_choice_1);
        childRecycler = (RecyclerView) rootView.findViewById(R.id.page_video_choice_2);

        topRecycler.setLayoutManager(new LinearLayoutManager(context));
        childRecycler.setLayoutManager(new LinearLayoutManager(context));

        topAdapter = new TopAdapter();
        childAdapter = new ChildAdapter();

        bindAdapters();
    }

    private void bindAdapters() {
        topRecycler.setAdapter(topAdapter);
        childRecycler.setAdapter(childAdapter);
    }

    /**
     * The two setListener overloads are told apart by argument type, and each call replaces the
     * earlier listener of the same kind.
     */
    public void setListener(TOnClickListener listener){
        topListener = listener;
    }

    public void setListener(COnClickListener listener){
        childListener = listener;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    private class TopAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTopViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTopItem((TopViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return category.data.length;
        }

        public TopViewHolder createTopViewHolder(ViewGroup parent, int viewType){
            TextView textView = new TextView(context);
            // Pads 8 dp on the left, top and bottom and none on the right, converted to pixels for
            // the current screen.
            textView.setPadding(GeneralUtil.dip2px(context, 8)
                    , GeneralUtil.dip2px(context, 8)
                    , 0
                    , GeneralUtil.dip2px(context, 8));
            return new TopViewHolder(textView);
        }

        public void bindTopItem(TopViewHolder holder, final int position){
            ((TextView)holder.itemView).setText(category.data[position].name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is set before the refresh so that the new count and bindings read
                    // the newly selected entry's children.
                    childAdapter.setSelectedIndex(position);
                    childAdapter.notifyDataSetChanged();
                    if (topListener != null){
                        // Runs after the child list has been told to refresh, so the listener sees
                        // the new selection already applied.
                        topListener.onClick(position);
                    }
                }
            });
        }

        class TopViewHolder extends RecyclerView.ViewHolder{
            public TopViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


    private class ChildAdapter extends RecyclerView.Adapter {

        /**
         * Index into category.data, defaulting to 0, so the first entry's children are shown
         * before any tap.
         */
        private int selectedIndex;

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createChildViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindChildItem((ChildViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // The count follows the selection: after a tap on top row 2 it is the length of
            // category.data[2].child.
            return category.data[selectedIndex].child.length;
        }

        public ChildViewHolder createChildViewHolder(ViewGroup parent, int viewType){
            TextView textView = new TextView(context);
            textView.setPadding(GeneralUtil.dip2px(context, 8)
                    , GeneralUtil.dip2px(context, 8)
                    , 0
                    , GeneralUtil.dip2px(context, 8));
            return new ChildViewHolder(textView);
        }

        public void bindChildItem(ChildViewHolder holder, final int position){
            ((TextView)holder.itemView).setText(category.data[selectedIndex].child[position].name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (childListener != null){
                        // position indexes the selected entry's child array, not category.data.
                        childListener.onClick(position);
                    }
                }
            });
        }

        class ChildViewHolder extends RecyclerView.ViewHolder{
            public ChildViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    public interface COnClickListener{
        void onClick(int position);
    }

    public interface TOnClickListener{
        void onClick(int position);
    }
}
