/*
 * Renders each ProductEntityList as a selectable download row and keeps a running list of the rows
 * picked for download. onBindViewHolder fills the optional date header, the title, the start-end
 * time range and the select icon, then wires the row click to onSelectClick. onSelectClick flips
 * isSelect on the item itself, adds it to or removes it from list, and pushes the count and the
 * download bar visibility to the hosting VodDownLoadActivity given as context. Because isSelect
 * lives on the item, a rebound row shows the icon its last click left.
 */
package com.teldavik.teldavik.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.activity.VodDownLoadActivity;
import com.teldavik.teldavik.utils.DateUtils;
import com.teldavik.teldavik.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class VodDownLoadViewProvider extends ItemViewBinder<ProductEntityList, VodDownLoadViewProvider.ViewHolder> {
    /**
     * Items picked for download, in click order. An item is only added when its status is not 2
     * and its vodUrlId is non-empty, but any item is removed on deselect. Its size drives the
     * count text and the download bar.
     */
    public  List<ProductEntityList> list=new ArrayList<>();
    /**
     * Host that receives the selection count; the count text is set only when this is a
     * VodDownLoadActivity.
     */
    Context context;
    public  VodDownLoadViewProvider (Context c){
        context=c;
    }
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_vod_down_load, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull ProductEntityList productEntityList) {
        // isTime rows show a date header built from the same startTime as the time range; other
        // rows hide it with GONE so it takes no space.
        if (productEntityList.isTime) {
            viewHolder.titleTimeView.setVisibility(View.VISIBLE);
            viewHolder.titleTimeView.setText(DateUtils.dateToStrDownLoad(new Date(GeneralUtil.pasL(productEntityList.entity.startTime))));
        } else {
            viewHolder.titleTimeView.setVisibility(View.GONE);
        }
        viewHolder.titleView.setText(productEntityList.entity.title);
        // startTime and endTime are each parsed to a long by pasL, formatted by
        // getTimeShortDownLoad and joined by a hyphen.
        viewHolder.timeView.setText(DateUtils.getTimeShortDownLoad(GeneralUtil.pasL(productEntityList.entity.startTime)) + "-" + DateUtils.getTimeShortDownLoad(GeneralUtil.pasL(productEntityList.entity.endTime)));
        if (productEntityList.isSelect) {
            viewHolder.selectIcon.setBackgroundResource(R.drawable.examlibrary_select);
        } else {
            viewHolder.selectIcon.setBackgroundResource(R.drawable.no_select);
        }

        // The listener is set again on every bind so a click on a recycled holder acts on the item
        // it now shows.
        viewHolder.itemView.setOnClickListener(v -> onSelectClick(productEntityList, viewHolder, v));
        // Status 2 and a missing vodUrlId both swap the select icon for a status label. INVISIBLE
        // keeps the icon's space, so the row does not shift. Status 2 shows the layout's own label
        // text and an empty vodUrlId shows 未开始.
        if(productEntityList.status==2){

            viewHolder.downloadStatusView.setText(viewHolder.defaultStatusText);
            viewHolder.downloadStatusView.setVisibility(View.VISIBLE);
            viewHolder.selectIcon.setVisibility(View.INVISIBLE);

        }else if(TextUtils.isEmpty(productEntityList.entity.vodUrlId)){
            viewHolder.downloadStatusView.setText("未开始");
            viewHolder.downloadStatusView.setVisibility(View.VISIBLE);
            viewHolder.selectIcon.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.downloadStatusView.setVisibility(View.GONE);
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Rows with a hidden icon still toggle isSelect and the icon when clicked, but they are never
     * added to list, so the count covers only downloadable items.
     */
    final void onSelectClick(ProductEntityList productEntityList, ViewHolder viewHolder, View view) {
        if (!productEntityList.isSelect) {
            viewHolder.selectIcon.setBackgroundResource(R.drawable.examlibrary_select);
            productEntityList.isSelect = true;
            if(productEntityList.status!=2&&!TextUtils.isEmpty(productEntityList.entity.vodUrlId)) {
                list.add(productEntityList);
            }
        } else {
            productEntityList.isSelect = false;
            viewHolder.selectIcon.setBackgroundResource(R.drawable.no_select);
            // ArrayList.remove does nothing for an item that was never added, so deselecting a
            // status-2 row leaves list unchanged.
            list.remove(productEntityList);
        }
        if (context instanceof VodDownLoadActivity) {
            ((VodDownLoadActivity) context).select_tv.setText("共选取" + list.size() + "个视频");
        }
        // An empty list hides the download bar and any pick shows it. The bar appears on the first
        // downloadable pick and goes away when the last one is cleared.
        if(list.size()==0){
            ((VodDownLoadActivity) context).down_lload_rl.setVisibility(View.GONE);
        }else{
            ((VodDownLoadActivity) context).down_lload_rl.setVisibility(View.VISIBLE);
        }
    }
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView titleTimeView;
        TextView timeView;
        RelativeLayout oneSelectLayout;
        ImageView selectIcon;
        TextView downloadStatusView;
        CharSequence defaultStatusText;
        View itemView;
        ViewHolder(View root) {

            super(root);
            itemView=root;
            titleView = root.findViewById(R.id.title);
            titleTimeView = root.findViewById(R.id.title_time);
            timeView = root.findViewById(R.id.time);
            oneSelectLayout = root.findViewById(R.id.rl_oneSelect);
            selectIcon = root.findViewById(R.id.iv_oneSelect);
            downloadStatusView = root.findViewById(R.id.download_status);
            // This saves the label text from the layout before any bind, so status-2 rows can
            // restore it after the holder was bound with 未开始.
            defaultStatusText = downloadStatusView.getText();
        }
    }
}
