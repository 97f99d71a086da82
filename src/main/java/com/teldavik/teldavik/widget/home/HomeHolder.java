/*
 * Plain RecyclerView view holder that the home item views' nested holders extend.
 */
package com.teldavik.teldavik.widget.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HomeHolder extends RecyclerView.ViewHolder {
    public HomeHolder(View itemView) {
        super(itemView);
    }
}
