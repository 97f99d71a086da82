/*
 * Shows one RecyclerView row per RatingScore: a title, a five-star rating scaled from the share of
 * right answers, the right/total count as text, and the average whole seconds spent per question.
 * onCreateViewHolder inflates the row and the ViewHolder looks up its four views once, so
 * onBindViewHolder only has to fill them.
 */
package com.teldavik.teldavik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.model.RatingScore;

import java.util.ArrayList;

public class ScoreRatingAdapter extends RecyclerView.Adapter<ScoreRatingAdapter.ScoreViewHolder> {
    public static final int HEADER_TYPE = 1;
    public static final int COMMON_TYPE = 2;


    public Context context;
    public ArrayList<RatingScore> arrayList;

    public ScoreRatingAdapter(Context context, ArrayList<RatingScore> arrayList) {
        this.context = context;
        this.arrayList = arrayList;

    }


    @Override
    public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_score_rating, parent, false));
    }  //这个是加载视图

    //这里其实是一个数据的填充 和渲染
    @Override
    public void onBindViewHolder(ScoreViewHolder holder, int position) {
        RatingScore ratingScore = arrayList.get(position);
        holder.titleText.setText(ratingScore.title);
        // Casting the numerator makes this a floating-point division; 8 right out of 10 gives 0.8,
        // shown as 4 of 5 stars.
        float avg = (float) ratingScore.rightExams/ratingScore.sumExams;
        holder.ratingBar.setRating(5*avg);
        String rate = ratingScore.rightExams+"/"+ratingScore.sumExams; // 结果信息
        holder.correctRateText.setText(rate);
        // Treats sumTime as milliseconds: 150000 over 10 questions is 15000, divided by 1000 gives
        // 15, shown as 15秒/题; the int cast drops any fraction.
        int eachTimeConsuming = (int) (ratingScore.sumTime/ratingScore.sumExams/1000);
        holder.timeText.setText(eachTimeConsuming+"秒/题");//每个单元里面的渲染结果


    }  //填充

    @Override
    public int getItemCount() {
        // arrayList is used as given, so it must be non-null.
        return arrayList.size();
    }  // 技术recycleriew的数量.

    class ScoreViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;  // 用时
        TextView titleText;  // 标题名称
        RatingBar ratingBar;
        TextView correctRateText;


        public ScoreViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.time_consuming);
            titleText = (TextView) itemView.findViewById(R.id.title);
            correctRateText = (TextView) itemView.findViewById(R.id.correct_rate);
            ratingBar = (RatingBar) itemView.findViewById(R.id.score_rating);
        }

    }

}
