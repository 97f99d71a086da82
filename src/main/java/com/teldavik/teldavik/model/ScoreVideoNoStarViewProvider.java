/*
 * Binds rated-item rows: a title, a date and time from updateTime, and a star image chosen from
 * star values "1" to "5". Tapping a row opens a VideoDialog seeded with the current rating, which
 * defaults to "5" when none is set. When the dialog calls back with a rating, the value is written
 * into the same Data object and the row's image is updated in place. Later rebinds therefore show
 * the new rating without a reload.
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
import com.teldavik.teldavik.utils.DateUtils;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.view.VideoDialog;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class ScoreVideoNoStarViewProvider extends ItemViewBinder<ScoreVideoNoStar.Data, ScoreVideoNoStarViewProvider. ScoreHolder> {
    MultiTypeAdapter adapter;
    Context context;

    public ScoreVideoNoStarViewProvider( Context context, MultiTypeAdapter adapter) {
        this.adapter=adapter;
        this.context = context;
    }

    @NonNull
    @Override
    protected ScoreHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_score_video_no_star, parent, false);
        return new ScoreHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ScoreHolder holder, @NonNull ScoreVideoNoStar.Data data) {
        holder.titleView.setText(data.title);
        // updateTime is parsed twice, once for the date part and once for the time part.
        holder.timeView.setText( DateUtils.getTimeShortMDownLoaded(GeneralUtil.pasL(data.updateTime))+" "+DateUtils.getTimeShortDownLoad(GeneralUtil.pasL(data.updateTime)));
        // A new listener is set on every bind and captures this data and holder, so a recycled row
        // never rates the previous item.
        holder.rowLayout.setOnClickListener((View.OnClickListener)view -> rateVideo(data,holder,view));

        // Visibility is reset first because an earlier bind of this recycled holder may have set
        // it to GONE.
        holder.ratingView.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(data.star)){
            if(data.star.equals("1")){
                holder.ratingView.setBackgroundResource(R.drawable.score1);
            }else if(data.star.equals("2")){
                holder.ratingView.setBackgroundResource(R.drawable.score2);
            }else if(data.star.equals("3")){
                holder.ratingView.setBackgroundResource(R.drawable.score3);
            }else if(data.star.equals("4")){
                holder.ratingView.setBackgroundResource(R.drawable.score4);
            }else if(data.star.equals("5")){
                holder.ratingView.setBackgroundResource(R.drawable.score5);
            }else{
                holder.ratingView.setVisibility(View.GONE);
            }
        }else{
            // An empty star keeps the view visible but with no background image; a non-empty value
            // outside "1"–"5", such as "6", hides the view instead.
            holder.ratingView.setBackgroundResource(0);
        }
    }

    final void rateVideo(ScoreVideoNoStar.Data data, ScoreHolder holder, View view){
        String rate=data.star;
        if(TextUtils.isEmpty(data.star)){
            // With no rating yet, the dialog opens at "5".
            rate="5";
        }
        VideoDialog dialog = new VideoDialog(context, data.entityId, data.type, rate, R.style.myDialogTheme1, data.title);
        dialog.setScoreListener(new VideoDialog.ScoreListener() {
            @Override
            public void callback(String rating) {
                // The bound Data is changed in place; a rating outside "1"–"5" keeps the old image
                // but still makes the view visible.
                data.star=rating;
                if(data.star.equals("1")){
                    holder.ratingView.setBackgroundResource(R.drawable.score1);
                }else if(data.star.equals("2")){
                    holder.ratingView.setBackgroundResource(R.drawable.score2);
                }else if(data.star.equals("3")){
                    holder.ratingView.setBackgroundResource(R.drawable.score3);
                }else if(data.star.equals("4")){
                    holder.ratingView.setBackgroundResource(R.drawable.score4);
                }else if(data.star.equals("5")){
                    holder.ratingView.setBackgroundResource(R.drawable.score5);
                }
                holder.ratingView.setVisibility(View.VISIBLE);
            }
        });
        dialog.show();
    }

    /**
     * Caches the title, time, rating image and tappable row layout.
     */
    static class ScoreHolder extends RecyclerView.ViewHolder {
        TextView titleView,timeView;
        ImageView ratingView;
        RelativeLayout rowLayout;
        ScoreHolder(View itemView) {
            super(itemView);
            ratingView=(ImageView) itemView.findViewById(R.id.rating_iv);
            rowLayout=(RelativeLayout) itemView.findViewById(R.id.rl);
            titleView=(TextView) itemView.findViewById(R.id.title);
            timeView=(TextView) itemView.findViewById(R.id.time);

        }
    }
}
