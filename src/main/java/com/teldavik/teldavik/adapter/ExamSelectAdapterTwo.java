/*
 * Turns a list of exam names into clickable buttons for a TagFlowLayout and keeps one of them
 * marked as the selected exam. The selection lives in the static ExamId and EAXAM_NAME, so it
 * outlives any single adapter and is read back each time getView builds a button. The hosting
 * ExamSelectActivity's lastClickButton holds whichever button currently has the selected style, so
 * the click handler can restore that button before styling the new one. The context passed in must
 * be that activity, because getView and the click handler both cast it.
 */
package com.teldavik.teldavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.activity.ExamSelectActivity;
import com.teldavik.teldavik.flowlayout.FlowLayout;
import com.teldavik.teldavik.flowlayout.TagAdapter;
import com.teldavik.teldavik.flowlayout.TagFlowLayout;
import com.teldavik.teldavik.model.ExamSelect;

import java.util.List;

public class ExamSelectAdapterTwo extends TagAdapter {
    public WindowManager wm;
    /**
     * Static, so every adapter instance and any other class see the same selected id; getView
     * compares against it and each click overwrites it.
     */
    public static String ExamId="";  // 我的全局的专题id
    public static String EAXAM_NAME="";
    public  ExamSelectActivity.ExamSelectAdapter examSelectAdapter;
    public TagFlowLayout tagFlowLayout;
    public Context context;
    private  List<ExamSelect.ExamName> examNames;

    public ExamSelectAdapterTwo(Context context, List examNames, TagFlowLayout tabFlowLayout, ExamSelectActivity.ExamSelectAdapter examSelectAdapter) {
        this.tagFlowLayout = tabFlowLayout;
        this.examNames = examNames;
        this.context = context;
        this.examSelectAdapter = examSelectAdapter;
    }


    @Override
    public int getCount() {
        return examNames == null ? 0 : examNames.size();
    }



    @Override
    public Object getItem(int position) {
        return examNames.get(position);
    }

    @Override
    public View getView(FlowLayout parent, final int position, Object o) {
        final Button btn = (Button) LayoutInflater.from(context).inflate(R.layout.examselect_adapter, tagFlowLayout, false);
        btn.setText(examNames.get(position).name);
        // Re-highlighting here keeps the selection visible when the layout rebuilds its buttons,
        // and points lastClickButton at the new view rather than a discarded one.
        if (examNames.get(position).id.equals(ExamId)) {
            ((ExamSelectActivity) context).lastClickButton = btn;
            EAXAM_NAME=examNames.get(position).name;
            btn.setTag("showAll");    // setTag("showAll"); 所有标签.
            btn.setTextColor(context.getResources().getColor(R.color.white));
            btn.setBackgroundResource(R.drawable.button1);
        }
        btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Null before any button has been selected; otherwise the previous button
                        // gets the unselected text colour and background back.
                        if (((ExamSelectActivity) context).lastClickButton != null) { //这营该保存上一次的点击
                            ((ExamSelectActivity) context).lastClickButton.setTextColor(Color.parseColor("#585858"));
                            ((ExamSelectActivity) context).lastClickButton.setBackgroundResource(R.drawable.button3);
                        }
                        ExamId = examNames.get(position).id;
                        EAXAM_NAME=examNames.get(position).name;
                        btn.setTag("showAll");    // setTag("showAll"); 所有标签.
                        btn.setTextColor(context.getResources().getColor(R.color.white));
                        btn.setBackgroundResource(R.drawable.button1);
                        ((ExamSelectActivity) context).lastClickButton = btn;
                    }
                }
        );
        return btn;
    }
}
