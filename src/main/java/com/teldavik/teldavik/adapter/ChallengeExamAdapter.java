/*
 * Shows at most three exam papers from mlist as daily-challenge cards in a RecyclerView. Each card
 * shows the teacher's avatar and name, the title, the participant count, the question count and
 * the duration. Tapping a card asks ExamBusiness to fetch that exam by its id and exam model.
 */
package com.teldavik.teldavik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ExamBusiness;
import com.teldavik.teldavik.model.ExamPaper.Examp;
import com.teldavik.teldavik.model.Me;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.view.CircleIcon;

import java.util.List;

public class ChallengeExamAdapter extends RecyclerView.Adapter<ChallengeExamAdapter.ChallengeViewHolder> {
    public List<Examp> mlist;
    public Context context;

    public ChallengeExamAdapter(List<Examp> mlist, Context context) {
        this.mlist = mlist;
        this.context = context;
    }

    /**
     * This constructor leaves mlist null, so the list shows nothing until the public mlist field
     * is assigned and the adapter is notified.
     */
    public ChallengeExamAdapter(Context context) {
        this.context = context;
    }


    @Override
    public ChallengeViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_daily_challenge, viewGroup, false);
        return new ChallengeViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ChallengeViewHolder holder, int i) {
        final Examp examp = mlist.get(i);
        // A throwaway Me carries the avatar and iden so that the shared GeneralUtil.setIcon helper
        // can draw the teacher icon.
        Me me = new Me();
        me.avatar = examp.avatar;
        me.iden = examp.iden;
        GeneralUtil.setIcon(context, me, holder.teacherAvatar);
        // Resource 0 clears any background drawable on each text view every time the row is bound.
        holder.teacherName.setBackgroundResource(0);
        holder.teacherName.setText(examp.nickName);
        holder.examTitle.setText(examp.name);

        holder.takeCount.setText(examp.count + "人已参与");
        holder.questionTitle.setText(examp.questionsCount + "道题");
        holder.examTime.setText(examp.examDuration + "分钟");

        holder.examTitle.setBackgroundResource(0);
        holder.takeCount.setBackgroundResource(0);
        holder.questionTitle.setBackgroundResource(0);
        holder.examTime.setBackgroundResource(0);

        // The lambda captures this row's examp, so a recycled holder gets a fresh listener on each
        // bind.
        holder.itemLayout.setOnClickListener(v -> startExam(examp, v));
    }

    final void startExam(Examp examp, View v) {
        // A new ExamBusiness is made for each tap. The fetch, and whatever follows it, happen
        // inside getExam, driven by the exam id and examModel.
        ExamBusiness examBiz = new ExamBusiness();
        examBiz.getExam(context, examp.id, examp.examModel);
    }

    @Override
    public int getItemCount() {
        // Caps the list at three rows: 5 papers give 3, 2 papers give 2, and a null list gives 0.
        int count = 0;
        if (mlist != null) {
            if (mlist.size() <= 3)
                count = mlist.size();
            else
                count = 3;
        }
        return count;
    }

    /**
     * Looks up the card's child views once per inflated view, so binding only has to set values.
     */
    class ChallengeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        //老师头像
        CircleIcon teacherAvatar;
        //老师名
        TextView teacherName;
        //试卷标题
        TextView examTitle;
        //已参与人数
        TextView takeCount;
        //共有几道题目
        TextView questionTitle;
        //考试时间
        TextView examTime;

        public ChallengeViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.item_ll);
            teacherAvatar = (CircleIcon) view.findViewById(R.id.teacher_image);
            teacherName = (TextView) view.findViewById(R.id.teacher_name);

            examTitle = (TextView) view.findViewById(R.id.home_exam_1_title);
            questionTitle = (TextView) view.findViewById(R.id.examination_1_question_title);
            examTime = (TextView) view.findViewById(R.id.home_exam_1_time);
            takeCount = (TextView) view.findViewById(R.id.home_exam_1_take);
        }
    }
}
