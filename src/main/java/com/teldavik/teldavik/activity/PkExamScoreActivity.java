/*
 * Shows the result of a head-to-head exam between the current user and a friend, using the
 * ExamOrder passed in the launching Intent. onCreate loads the current user, then initData reads
 * the order, and then initView fills the screen from both. initView also recomputes the correct
 * rate from the question list and sets the win, tie or loss verdict. Its buttons open the friend
 * list or reopen the exam in DoExamActivity in one of two review modes. showDialog separately pops
 * up a points reward when given a nonzero point value.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.model.ExamOrder;
import com.teldavik.teldavik.model.ExamPoint;
import com.teldavik.teldavik.model.User;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.view.CircleIcon;
import com.teldavik.teldavik.view.CircleView;
import com.teldavik.teldavik.view.PointDialog;
import com.teldavik.teldavik.view.ProgressLayout;

public class PkExamScoreActivity extends BaseActivity {

    public CircleView circleView;
    public TextView exam_score_tv;
    public TextView exam_score_mtv;
    public CircleIcon exam_score_friend;
    public CircleIcon exam_score_me;
    public ImageView iv;
    public TextView tv;
    public ExamOrder examOrder;
    public Button go_on,go_on1,go_on2;
    public  User user;
    public TextView me_r , friend_r;
    public TextView tv_answerSumNum_section1, tv_answerRightNum_section1, tv_accuracy;
    public ProgressLayout progressLayout;
    public PointDialog pointDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before the views are built because initView reads user.data for the name and
        // avatar of the "me" side.
        user=YApp.getCurrentUser();
        setContentView(R.layout.activity_exam_score);
        setTitle("成绩");
        requestBackButton();
        initData();
        initView();
    }


    private void initData() {
        // Must be present. initView dereferences examOrder, its list and its friend without null
        // checks.
        examOrder = (ExamOrder) getIntent().getSerializableExtra("examOrder");

    }

    private void initView() {
        circleView = (CircleView) findViewById(R.id.circle);
        // Uses the incoming rate only until the recomputed value is set further down.
        circleView.setProgress(examOrder.correct_rate);
        exam_score_mtv = (TextView) findViewById(R.id.exam_score_mtv);
        exam_score_tv = (TextView) findViewById(R.id.exam_score_tv);
        exam_score_friend= (CircleIcon) findViewById(R.id.exam_score_friend);
        exam_score_me= (CircleIcon) findViewById(R.id.exam_score_me);
        iv= (ImageView) findViewById(R.id.iv);
        tv= (TextView) findViewById(R.id.tv);
        go_on=(Button)findViewById(R.id.go_on);
        go_on1=(Button)findViewById(R.id.go_on1);
        go_on2=(Button)findViewById(R.id.go_on2);
        me_r = (TextView)findViewById(R.id.me_r);
        friend_r = (TextView)findViewById(R.id.friend_r);
        tv_answerSumNum_section1 = (TextView) findViewById(R.id.tv_answerSumNum_section1);
        tv_answerRightNum_section1 = (TextView) findViewById(R.id.tv_answerRightNum_section1);
        tv_accuracy = (TextView) findViewById(R.id.tv_accuracy);
        progressLayout = (ProgressLayout)findViewById(R.id.progressLayout);

        go_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, LearnFriendActivity.class);
                startActivity(intent);
                // Finishing removes the score screen, so going back from the friend list does not
                // return here.
                finish();
            }
        });

        // The annotation flag is written on the same examOrder object this screen holds, so it
        // stays set if the user comes back and presses another button.
        go_on2.setOnClickListener(view -> {
            Intent intent=new Intent(activity, DoExamActivity.class);
            if(examOrder.list!=null&&examOrder.list.size()!=0){
                for(int i=0;i<examOrder.list.size();i++){
                    examOrder.list.get(i).show_annotation=true;
                }
            }
            intent.putExtra(DoExamActivity.EXAM_EXPLAN,examOrder);
            startActivity(intent);

        });
        // Same list preparation as go_on2, but it is sent under the wrong-answer key, so
        // DoExamActivity receives the order through a different extra.
        go_on1.setOnClickListener(view -> {
            Intent intent=new Intent(activity, DoExamActivity.class);
            if(examOrder.list!=null&&examOrder.list.size()!=0){
                for(int i=0;i<examOrder.list.size();i++){
                    examOrder.list.get(i).show_annotation=true;
                }
            }
            intent.putExtra(DoExamActivity.EXAM_EXPLAN_WRONG,examOrder);
            startActivity(intent);

        });


        exam_score_mtv.setText(GeneralUtil.getMeName(user.data.nick_name,user.data.user_name));
        exam_score_tv.setText(GeneralUtil.getUserName(examOrder.friend.nick_name,examOrder.friend.user_name));
        GeneralUtil.setIcon(activity,user.data,exam_score_me);
        GeneralUtil.setIcon(activity,examOrder.friend,exam_score_friend);

        // Only a strictly higher friend count is a loss, and equal counts are a tie. For example,
        // friend 5 and me 5 gives the tie image, and friend 4 and me 5 gives the win.
        if(examOrder.friend_rightNumber>examOrder.correct_number){
            tv.setTextColor(getResources().getColor(R.color.tv1));
            iv.setBackgroundResource(R.drawable.fail);
            tv.setText("发挥失常，再接再厉");
        }else if(examOrder.friend_rightNumber==examOrder.correct_number){
            tv.setTextColor(getResources().getColor(R.color.tv1));
            iv.setBackgroundResource(R.drawable.tie);
            tv.setText("发型已乱，胜负未分\n 继续加油。");
        }else{
            tv.setTextColor(getResources().getColor(R.color.tv));
            iv.setBackgroundResource(R.drawable.win);
            tv.setText("学霸，恭喜获胜");
        }
        // Both values are floats so the division is not integer division. For example, 7 of 10
        // gives 70, and 2 of 3 gives 66.66… truncated to 66. The list must be non-null here,
        // unlike the guarded loops in the button handlers.
        float correct = examOrder.correct_number;
        float total = examOrder.list.size();

        examOrder.correct_rate = (int) (correct / total * 100);
        circleView.setProgress(examOrder.correct_rate);
        tv_accuracy.setText(examOrder.correct_rate + "%\n" + "正确率");
        tv_answerRightNum_section1.setText("" + examOrder.correct_number);
        tv_answerSumNum_section1.setText("道/" + examOrder.list.size() + "道");
        me_r.setText(""+examOrder.correct_number);
        friend_r.setText(""+examOrder.friend_rightNumber);
        // The bar shows my share of both players' combined correct answers. For example, me 6 and
        // friend 4 gives max 10 and current 6.
        progressLayout.setMaxProgress(examOrder.friend_rightNumber+examOrder.correct_number);
        progressLayout.setCurrentProgress(examOrder.correct_number);

    }
    /**
     * Returns without showing anything when the point value is empty or "0". The dialog is not
     * cancelable, so only the get_point button closes it.
     */
    public void showDialog(ExamPoint examStarts){



        if(TextUtils.isEmpty(examStarts.data.point)||"0".equals(examStarts.data.point)){
            return;
        }
        pointDialog=new PointDialog(activity, R.style.myDialogTheme);
        pointDialog.setCancelable(false);
        pointDialog.point_tv.setText(Html.fromHtml("<font color='#ffdb24'><big><big><big><big><big>"+examStarts.data.point+"</big></big></big></big></big></font><font color='#ffdb24'><big>积分</big></font>"));
        pointDialog.d_tv.setText(Html.fromHtml("  你的成绩相当不错.<br>送你一张"+"<font color='#34cfc9'><big><big>"+examStarts.data.point+"</big></big></font>"+"的积分卷"));
        pointDialog.get_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pointDialog.dismiss();
            }
        });
        pointDialog.show();


    }

}
