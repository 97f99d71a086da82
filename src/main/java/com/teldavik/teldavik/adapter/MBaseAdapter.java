/*
 * A RecyclerView adapter that creates no view holders, binds nothing and reports zero items, so a
 * list using it shows no rows.
 */
package com.teldavik.teldavik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class MBaseAdapter extends RecyclerView.Adapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
