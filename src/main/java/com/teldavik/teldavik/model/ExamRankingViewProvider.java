/*
 * Binds ExamState.TopTenList rows into ranking list items through the multitype ItemViewBinder.
 * onCreateViewHolder inflates item_exam_ranking and finds the circle and name views once.
 * onBindViewHolder then colors the circle border by position, sets the nickname, turns the rate
 * into an arc angle and loads the avatar with Glide. Each of the first three positions gets its
 * own border color, and every later row shares the toolbar color.
 */
package com.teldavik.teldavik.model;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.view.ExamStateCircleView;

import me.drakeet.multitype.ItemViewBinder;

public class ExamRankingViewProvider extends ItemViewBinder<ExamState.TopTenList, ExamRankingViewProvider.ExamRankingViewHolder> {

    @NonNull
    @Override
    protected ExamRankingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_exam_ranking, parent, false);
        return new ExamRankingViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ExamRankingViewHolder holder, @NonNull ExamState.TopTenList item) {
        // Positions 0, 1 and 2 each map to a separate ranking color resource; any other position
        // falls through to the toolbar color.
        if (getPosition(holder) == 0) {
            holder.circleView.setBorderColor(YApp.getContext().getResources().getColor(R.color.ranking_icon_circle1));
        } else if (getPosition(holder) == 1) {
            holder.circleView.setBorderColor(YApp.getContext().getResources().getColor(R.color.ranking_icon_circle2));
        } else if (getPosition(holder) == 2) {
            holder.circleView.setBorderColor(YApp.getContext().getResources().getColor(R.color.ranking_icon_circle3));
        } else {
            holder.circleView.setBorderColor(YApp.getContext().getResources().getColor(R.color.toolbar_color));
        }
        // The letter fallback is set only when the avatar is empty and a nickname exists.
        // substring(0, 1) cannot throw here, because the nickname was just checked to be
        // non-empty.
        if (TextUtils.isEmpty(item.avatar) && !TextUtils.isEmpty(item.nickName)) {
            //如果没有图片自动作画
            holder.circleView.setImageText(item.nickName.substring(0, 1));
        }
        holder.nameView.setText(item.nickName);
        // Rates above 100 are capped at 100, so the arc never goes past a full circle; values at
        // or below 100 pass through unchanged.
        float tmp = GeneralUtil.pasF(item.rate);
        if (tmp > 100) {
            tmp = 100f;
        }
        // Example: a rate of "75" gives 75 / 100 * 360 = 270 degrees, and "150" is capped first
        // and gives 360. The arc uses the capped number, while the raw rate string is passed on
        // unchanged.
        float angle = tmp / 100.0F * 360.0F;
        holder.circleView.setangle(angle, item.rate);

        // Appends a fixed query suffix to the avatar URL before loading. The placeholder shows
        // until the image arrives, dontAnimate turns off Glide's transition, and fitCenter scales
        // the image to fit inside the view.
        Glide.with(YApp.getContext()).load(item.avatar + "?imageView2/2/w/75")
                .placeholder(R.drawable.button10)
                .dontAnimate().fitCenter()
                .into(holder.circleView);

    }

    /**
     * Keeps the two child views found at creation, so binding does not search the layout again for
     * each row.
     */
    static class ExamRankingViewHolder extends RecyclerView.ViewHolder {
        ExamStateCircleView circleView;  //头像和正确率
        TextView nameView;  //昵称

        ExamRankingViewHolder(View itemView) {
            super(itemView);
            circleView = (ExamStateCircleView) itemView.findViewById(R.id.examstate_circle);
            nameView = (TextView) itemView.findViewById(R.id.examstate_name);
        }
    }
}
