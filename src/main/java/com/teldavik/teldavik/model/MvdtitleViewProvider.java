/*
 * Binds Mvdtitle header rows. Each row shows the title, and its schedule view opens
 * WebViewActivity on a product page. The page address is ApiConstants.HOME_PRODUCT_URL followed
 * directly by the item's productId. The Context given at construction is used to start that
 * activity.
 */
package com.teldavik.teldavik.model;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.activity.WebViewActivity;
import com.teldavik.teldavik.api.ApiConstants;

import me.drakeet.multitype.ItemViewBinder;

/*title*/
public class MvdtitleViewProvider extends ItemViewBinder<Mvdtitle, MvdtitleViewProvider. TitleHolder> {

    public Context context;

    public MvdtitleViewProvider(Context context) {
        this.context=context;
    }

    @NonNull
    @Override
    protected TitleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_mvdtitle, parent, false);
        return new TitleHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull TitleHolder holder, @NonNull Mvdtitle mvdtitle) {
        // The title goes into the view named productIdView; the product id itself is never
        // displayed.
        holder.productIdView.setText(mvdtitle.title);
        // The listener is replaced on every bind, so a recycled row links to the product of the
        // item now bound.
        holder.classScheduleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("WebViewActivity_title", "产品详情");
                // Plain concatenation with no separator: a productId of "12" is appended right
                // after the base URL string.
                intent.putExtra("WebViewActivity_url", ApiConstants.HOME_PRODUCT_URL + mvdtitle.productId);
                intent.putExtra("WebViewActivity_selfAdapterTitle", true);
                context.startActivity(intent);
            }
        });
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        TextView classScheduleView,productIdView;
        TitleHolder(View itemView) {
            super(itemView);
            productIdView=(TextView)itemView.findViewById(R.id.product_id);
            classScheduleView=(TextView) itemView.findViewById(R.id.class_schedule);

        }
    }
}
