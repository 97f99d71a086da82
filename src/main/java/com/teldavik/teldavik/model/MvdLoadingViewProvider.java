/*
 * Binds an in-progress download record into a row showing its subject, a date with a start–end
 * time range, and the download percentage. It has no click handling and no shared state; each bind
 * reads only the given DownloadInfo.
 */
package com.teldavik.teldavik.model;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.greendao.DownloadInfo;
import com.teldavik.teldavik.utils.DateUtils;
import com.teldavik.teldavik.utils.GeneralUtil;

import me.drakeet.multitype.ItemViewBinder;

public class MvdLoadingViewProvider extends ItemViewBinder<DownloadInfo, MvdLoadingViewProvider. LoadingHolder> {

    @NonNull
    @Override
    protected LoadingHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_mvd_loading, parent, false);
        return new LoadingHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull LoadingHolder holder, @NonNull DownloadInfo downloadInfo) {
        holder.titleView.setText(downloadInfo.getVodSubject());
        long stateTime=GeneralUtil.pasL(downloadInfo.getStartTime());
        long endTime=GeneralUtil.pasL(downloadInfo.getEndTime());

        holder.timeView.setText(DateUtils.getTimeShortMDownLoaded(stateTime)+" "+DateUtils.getTimeShortDownLoad(stateTime)+"-"+DateUtils.getTimeShortDownLoad(endTime));
        // An empty percent shows "0%"; otherwise the stored value gets a full-width "％" appended,
        // so "45" shows as "45％".
        holder.playView.setText(TextUtils.isEmpty(downloadInfo.getNPercent())?"0%":downloadInfo.getNPercent()+"％");

    }

    /**
     * Here playView is a text view that holds the percentage, not an icon.
     */
    static class LoadingHolder extends RecyclerView.ViewHolder {
        TextView titleView,timeView,playView;
        LoadingHolder(View itemView) {
            super(itemView);
            timeView=(TextView) itemView.findViewById(R.id.time);
            titleView=(TextView) itemView.findViewById(R.id.title);
            playView=(TextView) itemView.findViewById(R.id.play);
        }
    }
}
