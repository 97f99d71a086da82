/*
 * Binds VodDownLoadTime items in a MultiType list by inflating item_vod_down_load_time into a bare
 * view holder. Binding sets nothing, so every row shows the layout as inflated, whatever the item
 * holds.
 */
package com.teldavik.teldavik.model;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavik.teldavik.R;

import me.drakeet.multitype.ItemViewBinder;

public class VodDownLoadTimeViewProvider extends ItemViewBinder<VodDownLoadTime, VodDownLoadTimeViewProvider.TimeViewHolder> {
    @NonNull
    @Override
    protected TimeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        // Passing false leaves attaching the row to RecyclerView, which rejects a child that
        // already has a parent.
        View view = inflater.inflate(R.layout.item_vod_down_load_time, parent, false);
        return new TimeViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull TimeViewHolder holder, @NonNull VodDownLoadTime vodDownLoadTime) {

    }

    static class TimeViewHolder extends RecyclerView.ViewHolder {

        TimeViewHolder(View itemView) {

            super(itemView);
        }
    }
}
