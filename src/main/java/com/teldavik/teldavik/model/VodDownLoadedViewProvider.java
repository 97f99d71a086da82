/*
 * Binds VodDownLoaded items by inflating item_vod_down_loaded into a view holder with no views of
 * its own. onBindViewHolder sets nothing, so each downloaded row shows the layout exactly as
 * inflated.
 */
package com.teldavik.teldavik.model;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavik.teldavik.R;

import me.drakeet.multitype.ItemViewBinder;

public class VodDownLoadedViewProvider extends ItemViewBinder<VodDownLoaded, VodDownLoadedViewProvider.DownLoadedViewHolder> {
    @NonNull
    @Override
    protected DownLoadedViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        // Passing false lets RecyclerView attach the row itself, because it rejects a child that
        // already has a parent.
        View view = inflater.inflate(R.layout.item_vod_down_loaded, parent, false);
        return new DownLoadedViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull DownLoadedViewHolder holder, @NonNull VodDownLoaded vodDownLoaded) {

    }

    static class DownLoadedViewHolder extends RecyclerView.ViewHolder {

        DownLoadedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
