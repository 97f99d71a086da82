/*
 * Lists the teachers for the service type given in the launching intent and lets the user pick
 * one. initData fetches the list through ExamRequst.targetUsers and, on success, stores it before
 * attaching the adapter, because the adapter reads mExamTeacherList. Tapping a row either calls
 * sendPost on a registered Y_EditPostActivity, when the "flag" extra is true, or opens PayActivity
 * with the product and the teacher's id. Either way this screen then finishes.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.model.ExamTeacherList;
import com.teldavik.teldavik.model.Me;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.pay.Product;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MItemDecoration;
import com.teldavik.teldavik.view.CircleIcon;

import cz.msebera.android.httpclient.Header;

/**
 * 选择名师页
 */
public class SelectTeacherActivity extends BaseActivity{
    /**
     * Null until the request succeeds; getItemCount and bindTeacher both read it, so the adapter
     * must not be attached before it is set.
     */
    public ExamTeacherList mExamTeacherList;
    public TeacherAdapter selectTeacherAdapter;
    public RecyclerView teacher_recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_teacher);
        setTitle("选择名师");
        requestBackButton();
        initView();
        initData();
    }

    private void initData() {
        RequestParams params = getParam();
        // The service type is passed on from the caller's intent as it is.
        params.put("serviceType", getIntent().getStringExtra("serviceType"));
        ExamRequst.targetUsers(params,
                new TextHttpResponseHandler(ExamTeacherList.class) {

                    @Override
                    public void onSuccess(ModelBase data) {
                        handleTeacherList((ExamTeacherList)data);
                    }
                    public void handleTeacherList(ExamTeacherList item) {
                        mExamTeacherList= item;
                        // Attaching the adapter only here keeps the RecyclerView from asking for
                        // an item count before the list exists.
                        teacher_recyclerview.setAdapter(selectTeacherAdapter);
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
    }

    private void initView() {
        // The adapter is built here but only attached in handleTeacherList.
        selectTeacherAdapter = new TeacherAdapter();
        teacher_recyclerview = (RecyclerView)findViewById(R.id.teacher_recyclerview);
        teacher_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        teacher_recyclerview.addItemDecoration(new MItemDecoration(this, LinearLayoutManager.VERTICAL));
    }


    class TeacherAdapter extends RecyclerView.Adapter{

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from createTeacherHolder, so the cast to TeacherViewHolder holds.
            bindTeacher((TeacherViewHolder)holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTeacherHolder(parent,viewType);
        }
        public TeacherViewHolder createTeacherHolder(ViewGroup parent, int viewType){
            // attachToRoot is false: the row takes layout params from parent, and the RecyclerView
            // adds the view itself.
            return new TeacherViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_select_teacher, parent, false));
        }

        public void bindTeacher(TeacherViewHolder holder, int position){
            // The position indexes the same list that getItemCount sizes.
            final  Me teacher = mExamTeacherList.data.get(position);
            holder.teacherName.setText(teacher.nick_name);
            GeneralUtil.setIcon(activity, teacher, holder.teacherIcon);
            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //发帖页调去
                    final Product product = (Product) getIntent().getSerializableExtra("product");
                    // When flag is true, the editor is looked up in the activitys map by key and
                    // given the teacher's userId and the product id; if it is not registered,
                    // nothing is sent, but this screen still closes.
                    if(getIntent().getBooleanExtra("flag", false)){
                        if(activitys.get("activity.Y_EditPostActivity")!=null){
                            ((Y_EditPostActivity)activitys.get("activity.Y_EditPostActivity")).sendPost(teacher.userId,product.id);
                        }
                        SelectTeacherActivity.this.finish();
                    }else{
                        // Marks the row as selected just before leaving for payment.
                        holder.selectImage.setBackgroundResource(R.drawable.examlibrary_select);
                        Intent intent = new Intent(activity,PayActivity.class);
                        // The product and the teacher's userId go to PayActivity as extras.
                        intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", product);
                        intent.putExtra("targetUserId",teacher.userId);
                        startActivity(intent);
                        SelectTeacherActivity.this.finish();
                    }
                }
            });
        }
        @Override
        public int getItemCount() {
            // The number of rows equals the number of teachers in the fetched list.
            return mExamTeacherList.data.size();
        }
        /**
         * Holds the four views of a row, looked up once when the row is created.
         */
        class TeacherViewHolder extends RecyclerView.ViewHolder {
            public CircleIcon teacherIcon;//名师头像
            public TextView teacherName;
            public  ImageView selectImage;
            public RelativeLayout  selectLayout;
            public TeacherViewHolder(View teacherView) {
                super(teacherView);
                this.teacherIcon = (CircleIcon) teacherView.findViewById(R.id.icon);
                this.teacherName = (TextView) teacherView.findViewById(R.id.name);
                this.selectImage=(ImageView)teacherView.findViewById(R.id.iv_oneSelect);
                this.selectLayout=(RelativeLayout)teacherView.findViewById(R.id.rl_oneSelect);

            }
        }
    }
}
