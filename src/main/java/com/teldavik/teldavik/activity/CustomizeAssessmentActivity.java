/*
 * Shows a start page for a teacher assessment: the current user's name and icon, plus the exam
 * description and rules. The exam comes from one of two intent extras: a serialized QuestionList,
 * or a JSON ExamState1 read under BarcodeScanActivity.TAG. When neither yields an exam, a
 * non-cancelable dialog finishes the activity. The start button wraps the exam in a new ExamState
 * and hands it to ExamBusiness.getExam.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ExamBusiness;
import com.teldavik.teldavik.model.ExamState;
import com.teldavik.teldavik.model.ExamState1;
import com.teldavik.teldavik.model.QuestionList;
import com.teldavik.teldavik.model.User;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.view.CircleIcon;

public class CustomizeAssessmentActivity extends BaseActivity {


    /**
     * The exam described and started by this screen, set once in onCreate and null when neither
     * extra supplies one.
     */
    public ExamState.Question question;
    public QuestionList questionList;
    ExamState1 examState1;

    @Bind(R.id.teacher_icon)
    CircleIcon teacher_icon;   //老师头像

    @Bind(R.id.book_iv)
    ImageView book_iv;	//书的图标

    @Bind(R.id.teacher_name)
    TextView teacher_name;  //老师姓名

    @Bind(R.id.desc)
    TextView desc;	//试卷描述

    @Bind(R.id.rule)
    TextView rule;	//做题规则

    @Bind(R.id.start_exam)
    Button start_exam;	//开始测评按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_assessment);
        ButterKnife.bind(this);
        // The QuestionList extra takes precedence; the JSON extra is parsed only when that extra
        // or its data is absent.
        questionList = (QuestionList) getIntent().getSerializableExtra("HomeFragment");
        if (questionList != null && questionList.data != null) {
            // Only the first question of the list is used.
            question = questionList.data.get(0);

        } else {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Long fields of ExamState1 go through BarcodeScanActivity's LongDeserializer.
            gsonBuilder.registerTypeAdapter(Long.class, new BarcodeScanActivity.LongDeserializer());
            Gson gson = gsonBuilder.create();
            examState1 = gson.fromJson(getIntent().getStringExtra(BarcodeScanActivity.TAG), ExamState1.class);
            question = examState1 != null ? examState1.exam : null;
        }
        // Without an exam the dialog's only button finishes the activity; the rest of onCreate
        // still runs and initView skips the exam text.
        if (question == null) {
            new AlertDialog.Builder(this).setCancelable(false).setMessage("该考试类型下暂不支持资料定制").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDialogConfirm(dialog, which);
                }
            }).show();
        }
        initView();
        setTitle("定制测评");
        requestBackButton();
    }

    final void onDialogConfirm(DialogInterface dialog, int which) {
        finish();
    }

    public void initView() {
        User user = YApp.getCurrentUser();
        teacher_name.setText(GeneralUtil.getUserName(user));
        // The icon is drawn from the current user's data, not from the exam.
        GeneralUtil.setIcon(activity, user.data, teacher_icon);
        if (question != null) {
            desc.setText(question.description + "");
            // With 20 questions and 30 minutes, the first rule line reads "1.本测试共20道题，限时30分钟完成作答".
            rule.setText("1.本测试共" + question.questionsCount + "道题，限时" + question.examDuration + "分钟完成作答\n" +
                    "2.完成能力测评后,点击\"立即定制\"完成资料定制\n" +
                    "3.我们会在接到订单后7个工作日内为您寄出定制秘籍");
        }
        // 开始测评的按钮的点击事件
        start_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exam is placed in a fresh ExamState with showRating set to 1 before it is
                // handed to ExamBusiness.
                ExamState examState = new ExamState();
                examState.data = examState.new ExamSta();
                examState.data.questionExam = question;
                examState.showRating = 1;
                ExamBusiness examBusiness = new ExamBusiness();
                examBusiness.getExam(activity, examState);

            }
        });
    }
}
