/*
 * Builds the cells of an exam answer card inside a TagFlowLayout, one cell per entry in
 * answerStates. Each grid position is mapped through examOrder.listPosition to an index into
 * exerciseList. A state of "-1" gives a subject heading cell. Any other state gives a numbered
 * cell, sized from the screen width and coloured by its state and the theme. Tapping a cell goes
 * through onCardClick, but only if canOnclick was true when the cell was built. onCardClick either
 * hands the index to an already open DoExamActivity or starts a new one that carries examOrder.
 */
package com.teldavik.teldavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.DoExamActivity;
import com.teldavik.teldavik.activity.EaxmCardAcivity;
import com.teldavik.teldavik.flowlayout.FlowLayout;
import com.teldavik.teldavik.flowlayout.TagAdapter;
import com.teldavik.teldavik.flowlayout.TagFlowLayout;
import com.teldavik.teldavik.model.ExamOrder;
import com.teldavik.teldavik.model.ExerciseEveInfo;
import com.teldavik.teldavik.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AnswercardGridAdapter extends TagAdapter {
    /**
     * 状态的数据源
     */
    private ArrayList<String> answerStates;
    /**
     * The constructor replaces this list. It is indexed by the values stored in
     * examOrder.listPosition, not by grid position.
     */
    ArrayList<ExerciseEveInfo> exerciseList = new ArrayList<ExerciseEveInfo>();
    /**
     * 考试数据源
     */
    public ExamOrder examOrder;
    private android.content.Context context;
    private HashMap<Integer, String> answerMarks = new HashMap<Integer, String>();
    /**
     * getView reads this flag while building each cell. Changing it affects only cells built
     * afterwards; cells already on screen keep or lack their listener.
     */
    public boolean canOnclick = true;
    public TagFlowLayout tagFlowLayout;
    /**
     * Supplies the display width that setTextViewLayout divides into six columns.
     */
    public WindowManager wm;

    public AnswercardGridAdapter(android.content.Context mContext, ArrayList<String> answerStates,
                                 ArrayList<ExerciseEveInfo> exerciseList, ExamOrder examOrder, TagFlowLayout tagFlowLayout) {
        this.context = mContext;
        this.answerStates = answerStates;
        this.exerciseList = exerciseList;
        this.examOrder = examOrder;
        this.tagFlowLayout = tagFlowLayout;
        wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int getCount() {
        // A null state list yields an empty card instead of an exception.
        return answerStates == null ? 0 : answerStates.size();
    }

    @Override
    public Object getItem(int position) {
        return answerStates.get(position);
    }

    @Override
    public View getView(FlowLayout parent, final int position, Object o) {
        View view = null;
        TextView textView = null;
        // Grid position and question index can differ. If listPosition holds 7 at position 2, the
        // third cell shows number 8 and opens exercise 7.
        int listPosition = (int) examOrder.listPosition.get(position);
        // "-1" marks a heading cell. It gets no fixed size and no number, and exerciseList must be
        // long enough to be indexed by listPosition.
        if ("-1".equals(answerStates.get(position))) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_answer_card1, tagFlowLayout, false);
            textView = (TextView) view.findViewById(R.id.textview);
            if (!GeneralUtil.listEmpty(exerciseList)) {
                // Only the text before the first comma of questionSubjectArray is shown. With an
                // empty exerciseList, the heading keeps the layout's own text.
                textView.setText(exerciseList.get(listPosition).questionSubjectArray.split(",")[0]);
            }
            if (YApp.theme) {
                textView.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.exam_adapter_tv));
            }
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.activity_answer_card, tagFlowLayout, false);
            textView = (TextView) view.findViewById(R.id.textview);
            // The cell root is fixed to one sixth of the screen width, and the text is centred
            // inside it.
            setTextViewLayout(view);
            setTextViewLayout3(textView);
            // Numbers are one-based, so index 0 shows 1.
            textView.setText((listPosition + 1) + "");
            // On the exam card screen, states "1" and "0" look the same and only "2" differs.
            // Elsewhere "0" gets a red background, so "0" and "1" are told apart. An empty or
            // unknown state keeps the layout's default look.
            if (context instanceof EaxmCardAcivity) {
                // When YApp.theme is false, the _night colours and drawables are used instead.
                if (YApp.theme) {
                    if (!TextUtils.isEmpty(answerStates.get(position))) {
                        if ("1".equals(answerStates.get(position))) {
                            textView.setTextColor(context.getResources().getColor(R.color.white));
                            textView.setBackgroundResource(R.drawable.bg_answercard_green);
                        } else if ("0".equals(answerStates.get(position))) {
                            textView.setTextColor(context.getResources().getColor(R.color.white));
                            textView.setBackgroundResource(R.drawable.bg_answercard_green);
                        } else if ("2".equals(answerStates.get(position))) {
                            textView.setTextColor(context.getResources().getColor(R.color.red_answer1));
                            textView.setBackgroundResource(R.drawable.bg_answercard_empty);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(answerStates.get(position))) {
                        if ("1".equals(answerStates.get(position))) {
                            textView.setTextColor(context.getResources().getColor(R.color.exam_card_text_night));
                            textView.setBackgroundResource(R.drawable.bg_answercard_green_night);
                        } else if ("0".equals(answerStates.get(position))) {
                            textView.setTextColor(context.getResources().getColor(R.color.exam_card_text_night));
                            textView.setBackgroundResource(R.drawable.bg_answercard_green_night);
                        } else if ("2".equals(answerStates.get(position))) {
                            textView.setTextColor(context.getResources().getColor(R.color.answer_card_night));
                            textView.setBackgroundResource(R.drawable.bg_answercard_empty_night);
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(answerStates.get(position))) {
                    if ("1".equals(answerStates.get(position))) {
                        textView.setTextColor(context.getResources().getColor(R.color.white));
                        textView.setBackgroundResource(R.drawable.bg_answercard_green);
                    } else if ("0".equals(answerStates.get(position))) {
                        textView.setTextColor(context.getResources().getColor(R.color.white));
                        textView.setBackgroundResource(R.drawable.bg_answercard_red);
                    } else if ("2".equals(answerStates.get(position))) {
                        textView.setTextColor(context.getResources().getColor(R.color.red_answer1));
                        textView.setBackgroundResource(R.drawable.bg_answercard_empty);
                    }
                }
            }
        }
        if (canOnclick) {
            // The listener captures listPosition, so onCardClick receives the exercise index
            // rather than the grid position.
            final int listp = listPosition;
            textView.setOnClickListener(v -> onCardClick(listp, v));
        }
        return view;
    }


    //点击跳转界面
    final void onCardClick(int position, View v) {
        // On the exam card screen, the open DoExamActivity is looked up in the static activitys
        // map and told to load the chosen index. If none is registered, the tap does nothing and
        // the card stays open.
        if (context instanceof EaxmCardAcivity) {//我的考试答题卡
            EaxmCardAcivity ac = (EaxmCardAcivity) context;
            DoExamActivity rep = (DoExamActivity) EaxmCardAcivity.activitys.get("activity.DoExamActivity");
            if (rep != null) {
                // overridePendingTransition comes right after finish so that it sets the animation
                // for this exit.
                rep.loadData(position, ((EaxmCardAcivity) context).examOrder.list);
                ((EaxmCardAcivity) context).finish();
                ((EaxmCardAcivity) context).overridePendingTransition(R.anim.out, R.anim.end);
            }
        } else {//考试详情界面解析
            // Every exercise is flagged to show its annotation before the detail screen opens.
            if (!GeneralUtil.listEmpty(exerciseList)) {
                for (int i = 0; i < exerciseList.size(); i++)
                    exerciseList.get(i).show_annotation = true;
            }
            Intent intent1 = new Intent(context, DoExamActivity.class);
            // The chosen index travels inside examOrder itself. putExtra only accepts examOrder
            // because it is Serializable or Parcelable.
            examOrder.position = position;
            intent1.putExtra(DoExamActivity.EXAM_EXPLAN, examOrder);
            context.startActivity(intent1);
        }
    }

    public void setTextViewLayout(View layout) {
        int col = 6;//每行几个
        // Example: a 1080-pixel-wide display gives cells 180 wide and 120 high (180 / 1.5).
        // Integer division drops any remainder, so 1000 / 6 gives 166.
        int a = (wm.getDefaultDisplay().getWidth()) / col;
        RelativeLayout.LayoutParams lnParams = new RelativeLayout.LayoutParams(a, (int) (a / 1.5));
        layout.setLayoutParams(lnParams);
    }


    /**
     * Stretches a view to its parent's width, with height fitted to its content.
     */
    public void setTextViewLayout1(View layout) {
        RelativeLayout.LayoutParams lnParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lnParams);
    }

    public void setTextViewLayout3(View layout) {
        RelativeLayout.LayoutParams lnParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT keeps the number centred in the fixed-size cell that setTextViewLayout
        // sets.
        lnParams.addRule(RelativeLayout.CENTER_IN_PARENT);//居中
        layout.setLayoutParams(lnParams);
    }
}
