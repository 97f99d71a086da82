/*
 * Binds each downloaded lesson record into a list row that shows its subject and a date with a
 * start–end time range. The row works in one of two modes, chosen by the public management flag
 * when the row is bound. In management mode, a tap toggles the record's isSelect flag and its id
 * in selectList, then updates the owning fragment's count text. Otherwise, a tap opens
 * LivingClassActivity with the stored lesson data if the file still exists. Because the flag is
 * read only at bind time, rows already on screen keep their old mode until they are rebound.
 */
package com.teldavik.teldavik.model;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.activity.LivingClassActivity;
import com.teldavik.teldavik.fragment.MyVodDownloadedFragment;
import com.teldavik.teldavik.greendao.DownloadInfo;
import com.teldavik.teldavik.utils.DateUtils;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/*title时间*/
public class MvdContentViewProvider extends ItemViewBinder<DownloadInfo, MvdContentViewProvider. ContentHolder> {
    /**
     * Owning fragment; it supplies the Context for starting the player and the select TextView
     * that shows the selection count.
     */
    MyVodDownloadedFragment fragment;

    public MvdContentViewProvider( MyVodDownloadedFragment fragment) {
        this.fragment =fragment;
    }

    @NonNull
    @Override
    protected ContentHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_mvd_content, parent, false);
        return new ContentHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ContentHolder holder, final @NonNull DownloadInfo downloadInfo) {

        holder.titleView.setText(downloadInfo.getVodSubject());
        long stateTime= GeneralUtil.pasL(downloadInfo.getStartTime());
        long endTime=GeneralUtil.pasL(downloadInfo.getEndTime());
        // The date part comes only from the start time, and both time parts follow it; the end
        // time's own date is never shown.
        holder.timeView.setText(DateUtils.getTimeShortMDownLoaded(stateTime)+" "+DateUtils.getTimeShortDownLoad(stateTime)+"-"+DateUtils.getTimeShortDownLoad(endTime));
        if(management){
            // The icon is set from isSelect on every bind, so a recycled holder never keeps the
            // previous record's selection look.
            if(downloadInfo.isSelect){
                holder.playView.setBackgroundResource(R.drawable.examlibrary_select);
            }else{
                holder.playView.setBackgroundResource(R.drawable.no_select);
            }

            // A new listener is set on each bind, replacing the recycled view's old one, so the
            // tap always acts on this downloadInfo.
            holder.itemView.setOnClickListener(v->{
                if(!downloadInfo.isSelect){
                    holder.playView.setBackgroundResource(R.drawable.examlibrary_select);
                    downloadInfo.isSelect=true;
                    // isSelect and selectList change only together here, so an id is added only
                    // while unselected and never twice from this row.
                    selectList.add(downloadInfo.getVodId());
                }else{
                    // remove(Object) drops the first matching id string, undoing the add above.
                    selectList.remove(downloadInfo.getVodId());
                    downloadInfo.isSelect=false;
                    holder.playView.setBackgroundResource(R.drawable.no_select);

                }

                // For example, after two rows are selected the fragment shows "共选取2个视频".
                fragment.select.setText("共选取"+selectList.size()+"个视频");
            });

        }else{
            holder.playView.setBackgroundResource(R.drawable.myvodplay);
            holder.itemView.setOnClickListener(v->{

                // The value from getFilelength is used as the file path; if nothing exists there,
                // the toast below shows instead of opening the player.
                File file = new File(downloadInfo.getFilelength());
                if(file.exists()){
                    // The stored lesson JSON reaches the player as it is.
                    String  newStr=downloadInfo.getDownLoadUrl();
                    Intent it = new Intent(fragment.getContext(), LivingClassActivity.class);
                    // LivingClassActivity reads the lesson data back under this exact extra key.
                    it.putExtra("com.teldavik.teldavik.activity.LivingClassActivity.GENSEE_DATA", newStr);
                    fragment.getContext().startActivity(it);
                }else{
                    ToastUtils.showToast("视频已经被删除了");
                }

            });
        }

    }
/**
 * Set by the owner before binding; true turns taps into selection toggles instead of playback.
 */
public boolean management;
/**
 * Vod ids of the currently selected rows, in selection order, read by the owner.
 */
public List<String> selectList=new ArrayList<>();
    /**
     * Caches the row's title, time and play/select views so binding does no lookups.
     */
    static class ContentHolder extends RecyclerView.ViewHolder {
        TextView titleView,timeView;
        ImageView playView;
        View itemView;
        ContentHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            titleView=(TextView) itemView.findViewById(R.id.title);
            timeView=(TextView) itemView.findViewById(R.id.time);
            playView=(ImageView) itemView.findViewById(R.id.play);
        }
    }
}
