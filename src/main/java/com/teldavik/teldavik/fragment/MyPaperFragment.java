/*
 * Lists the user's exam papers in a swipeable RecyclerView and routes taps to either the exam or
 * its score screen. onCreateView binds the views and at once requests the list for `id`; a
 * successful response is stored in mExamList and a new PaperAdapter is installed, which reads
 * mExamList directly on every count and bind. Each row gets a status label computed from server
 * timestamps by examState. A swipe-delete removes the row locally first and then asks the server
 * to delete it; if that request fails, the list is reloaded through reflushExam.
 */
package com.teldavik.teldavik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.activity.ScoreActivity_Exam;
import com.teldavik.teldavik.api.ExamBusiness;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.model.ExamList;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.utils.MItemDecoration;
import com.teldavik.teldavik.utils.ToastUtils;
import com.teldavik.teldavik.view.CircleIcon;
import com.teldavik.teldavik.view.recycleview.RecyclerSwipeAdapter;
import com.teldavik.teldavik.view.recycleview.SwipeLayout;

import cz.msebera.android.httpclient.Header;

public class MyPaperFragment extends BaseFragment {
    /**
     * Sent as questionExamId in the list request, so it must be set before onCreateView runs,
     * because the request starts there.
     */
    public  String id;
    /**
     * Replaced on each successful load. The adapter is created only after this field is assigned,
     * and it reads the field directly rather than keeping its own copy.
     */
    public ExamList mExamList;
    public View rootView;
    /**
     * Rebuilt on every successful load; bindItem reaches the swipe item manager through this
     * field.
     */
    PaperAdapter paper;
    public View currentItem;
    public boolean open;
    private RecyclerView paper_rc;
    private ImageView iv_paper;
    private TextView bt_paper;
    private ProgressBar pl_paper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_my_paper, null);
        paper_rc = (RecyclerView) rootView.findViewById(R.id.paper_rc);
        paper_rc.setLayoutManager(new LinearLayoutManager(getActivity()));
        paper_rc.addItemDecoration(new MItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        iv_paper = (ImageView) rootView.findViewById(R.id.iv_paper);
        bt_paper = (TextView) rootView.findViewById(R.id.bt_paper);
        pl_paper = (ProgressBar) rootView.findViewById(R.id.pl_paper);
        // The request is issued on every view creation, which is why the views it touches are
        // looked up first.
        initDataExam();
        return rootView;
    }

    private void initDataExam() {
        RequestParams requestParams = getParam();
        requestParams.put("questionExamId",id);
        // The handler is given ExamList.class and delivers the parsed model to onSuccess, which
        // casts it back to ExamList.
        ExamRequst.myExamList(requestParams,new TextHttpResponseHandler(ExamList.class) {
            // All three status views are hidden first, and the empty-state image and text are
            // shown again only for a null or empty list. The adapter is still installed then, so
            // the list simply shows zero rows.
            public void showExamList(final ExamList mExamList) {
                pl_paper.setVisibility(View.GONE);
                iv_paper.setVisibility(View.GONE);
                bt_paper.setVisibility(View.GONE);
                if(mExamList.data==null||mExamList.data.size()==0){
                    iv_paper.setVisibility(View.VISIBLE);
                    bt_paper.setVisibility(View.VISIBLE);
                }
                MyPaperFragment.this.mExamList=mExamList;
                paper=new PaperAdapter();
                paper_rc.setAdapter(paper);

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                // Only the spinner is hidden here and no adapter is set, so mExamList keeps its
                // earlier value. On a first load that value is null, which also makes reflushExam
                // do nothing.
                pl_paper.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ModelBase model) {
                showExamList((ExamList) model);

            }
        });
    }

    /**
     * Sets the status label text and colour, and rewrites the participant line only for
     * in-progress papers. The branch order decides the result: progress "0", then model types
     * "2"/"3", then an unset start time, then type "7", then time windows relative to serverTime.
     * modelType is dereferenced directly, so it must be non-null whenever progress is not "0".
     */
    private void examState(TextView tv, ExamList.Result mResult, TextView num) {
        if ("0".equals(mResult.progress)) {//进度为0 为继续答题
            String ln = "<font color='#3c3c3c'>" + "完成" + mResult.currentSeq + "道 , " + "共" + mResult.questionsCount + "道" + "</font>";
            String ln2 = "<br><br>";
            String ln3;
            // With no rankingCount the "done" prefix is dropped, leaving only the participant
            // count after the progress line.
            if (TextUtils.isEmpty(mResult.rankingCount)) {
                ln3 = "";
            } else {
                ln3 = mResult.rankingCount + "人已做题/";
            }
            String ln4 = mResult.count + "人已参与";
            num.setText(Html.fromHtml(ln + ln2 + ln3 + ln4));
            tv.setText("继续答题");
            tv.setTextColor(getResources().getColor(R.color.toolbar_color));
        } else if (mResult.modelType.equals("2") || mResult.modelType.equals("3")) {
            tv.setText("已考过");
            tv.setTextColor(getResources().getColor(R.color.end2));
        } else if (mResult.exmaStartTime == 0) {//考试时间未定义
            tv.setText("已考过");
            tv.setTextColor(getResources().getColor(R.color.end2));
        }else if (mResult.modelType.equals("7")) {
            tv.setText("已考过");
            tv.setTextColor(getResources().getColor(R.color.end2));
        }else if ((mResult.exmaStartTime - mResult.serverTime) > 0) {//未开始
            if (mResult.userAppointmentTime != 0) {//已预约未开始
                tv.setText("未开始");
                tv.setTextColor(getResources().getColor(R.color.toolbar_color));
            } else {
                tv.setText("");
            }
        }else if ((mResult.exmaStartTime - mResult.serverTime) < 0 && (mResult.examEndTime - mResult.serverTime) > 0) {//正在进行
            if (mResult.userStartTime == 0) {//未开始考试
                tv.setText("已开始");
                tv.setTextColor(getResources().getColor(R.color.blue));
            } else {
                tv.setText("已考过");
                tv.setTextColor(getResources().getColor(R.color.end2));
            }
        } else {
            // examDuration is in minutes and is converted to milliseconds with long literals, so
            // the product cannot overflow int. Example: 90 minutes gives 5,400,000 ms, so the exam
            // counts as ended only once serverTime is more than that past examEndTime; inside that
            // margin the label is "已考过".
            if ((mResult.serverTime - mResult.examEndTime) > mResult.examDuration * 60L * 1000L) {//考试结束
                // Within the ended window: never started gives "已结束", started but not finished
                // gives "已考过", and finished gives "已排名".
                if (mResult.userStartTime == 0) {
                    tv.setText("已结束");
                    tv.setTextColor(getResources().getColor(R.color.end2));
                } else if (mResult.userEndTime == 0) {
                    tv.setText("已考过");
                    tv.setTextColor(getResources().getColor(R.color.end2));
                } else {
                    tv.setText("已排名");
                    tv.setTextColor(getResources().getColor(R.color.order));
                }
            } else {
                tv.setText("已考过");
                tv.setTextColor(getResources().getColor(R.color.end2));
            }
        }
    }

    /**
     * The result travels under the "result" extra, so ExamList.Result must be Serializable or
     * Parcelable for putExtra to accept it.
     */
    public void startA(Class activity,ExamList.Result result){
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra("result", result);
        startActivity(intent);
    }

    /**
     * Hands the exam id and model to ExamBusiness.getExam to open the exam itself.
     */
    public void swich(ExamList.Result mResult) {
        new ExamBusiness().getExam(getActivity(), mResult.questionExamId, mResult.examModel);
    }
    /**
     * Clears the rows and notifies the adapter first, so the list appears empty while the reload
     * runs. Nothing happens if no load has succeeded yet.
     */
    public void reflushExam(){
        if(mExamList !=null) {
            if (mExamList.data != null) {
                mExamList.data.clear();
                if (paper != null) {
                    paper.notifyDataSetChanged();
                }
            }
            initDataExam();
        }
    }
    /**
     * Identifies the paper by sessionId and questionExamId. The row is already gone locally when
     * this runs, so success only shows a toast, while failure reloads the list to bring back the
     * server's state.
     */
    private void delectExam(ExamList.Result mResult){
        RequestParams params = getParam();
        params.put("sessionId", mResult.sessionId);
        params.put("questionExamId", mResult.questionExamId);
        ExamRequst.user_question_exam_delecte(params, new TextHttpResponseHandler<ModelBase>(ModelBase.class) {
            @Override
            public void onSuccess(ModelBase modelBase) {
                ToastUtils.showToast("删除成功");
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                ToastUtils.showToast("删除失败");
                reflushExam();
            }
        });
    }
    /**
     * Gets swipe support from RecyclerSwipeAdapter; every row uses R.id.swipeLayout as its swipe
     * container.
     */
    class PaperAdapter extends RecyclerSwipeAdapter<PaperAdapter.PaperViewHolder> {
        @Override
        public int getItemCount() {
            // A null list counts as empty, so installing the adapter on an empty response is
            // harmless.
            return mExamList.data == null ? 0 : mExamList.data.size();
        }


        @Override
        public void onBindViewHolder(PaperViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public PaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PaperViewHolder holder = createItemHolder(parent, viewType);
            return holder;
        }

        public PaperViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent with attachToRoot false keeps the item's layout params
            // and lets RecyclerView attach the view itself.
            PaperViewHolder holder = new PaperViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_paper, parent, false));
            return holder;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipeLayout;
        }

        public void bindItem(final PaperViewHolder holder, final int position) {

            // Records this row's swipe layout in the item manager's shown layouts on each bind.
            paper.mItemManger.mShownLayouts.add(holder.swipeLayout);
            Log.i("mItemManger", "" + paper.mItemManger.mShownLayouts.size());
            final ExamList.Result result = mExamList.data.get(position);
            // Sets a default participant line; examState overwrites it with the progress text when
            // progress is "0".
            holder.persons.setText(TextUtils.isEmpty(result.rankingCount) ? "" : result.rankingCount + "人已做题/" + result.count + "人已参与");
            holder.introduction.setText((result.examName));
            // Without an avatar, the icon and name depend on modelType. Type "3" shows "真题", and
            // type "5" shows the nickname, then the user name, then "模拟题" if both are empty. Any
            // other type shows "模拟题", and the VIP badge is always hidden.
            if(TextUtils.isEmpty(result.avatar)){
                if (result.modelType.equals("3")) {
                    holder.paperName.setText("真题");
                    holder.paperIcon.icon.setImageResource(R.drawable.default_mnt);
                }else{
                    if(result.modelType.equals("5")){
                        if(TextUtils.isEmpty(result.nickName)){
                            holder.paperName.setText(result.userName);
                        }else{
                            holder.paperName.setText(result.nickName);
                        }
                        if(TextUtils.isEmpty(result.nickName)&&TextUtils.isEmpty(result.userName)){
                            holder.paperName.setText("模拟题");
                        }
                    }else{
                        holder.paperName.setText("模拟题");
                    }
                    holder.paperIcon.icon.setImageResource(R.drawable.default_sxlx);
                }
                holder.paperIcon.vip.setVisibility(View.GONE);
            }else{
                // With an avatar, the VIP badge shows only when iden is "1", and the name uses the
                // nickname, falling back to the user name.
                Glide.with(getActivity()).load(result.avatar).fitCenter().into(holder.paperIcon.icon);
                if("1".equals(result.iden)){
                    holder.paperIcon.vip.setVisibility(View.VISIBLE);
                }else{
                    holder.paperIcon.vip.setVisibility(View.GONE);
                }
                if(TextUtils.isEmpty(result.nickName)){
                    holder.paperName.setText(result.userName);
                }else{
                    holder.paperName.setText(result.nickName);
                }
            }
            // Tapping the row opens the paper through openExam, not a delete.
            holder.paperItem.setOnClickListener(view -> onDeleteClick(result, view));
            // Any touch on a row first closes every swiped-open row. Returning false leaves the
            // event unconsumed, so the click above still fires.
            holder.paperItem.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (paper.mItemManger.getOpenItems().size() != 0) {
                        paper.mItemManger.closeAllItems();
                    }
                    return false;
                }
            });
            // The position is captured at bind time. deleteItem calls notifyDataSetChanged, which
            // rebinds every row, so the captured positions are refreshed after each removal.
            holder.deleteExam.setOnClickListener(view -> deleteItem(holder, position, result, view));
            examState(holder.status, result, holder.persons);
        }

        private void onDeleteClick(ExamList.Result result, View view) {
            openExam(result);
        }

        /**
         * Order: close the swipes, unregister this layout, drop the data item, refresh the view,
         * and only then send the server delete.
         */
        final void deleteItem(PaperViewHolder holder, int position, ExamList.Result result, View view) {
            mItemManger.closeAllItems();
            mItemManger.removeShownLayouts(holder.swipeLayout);
            mExamList.data.remove(position);
            notifyDataSetChanged();
            delectExam(result);
        }

        /**
         * Routes a tap. Progress "0" goes to examPaperResult. For types "2"/"3" and papers with no
         * start time, an unfinished paper reopens the exam and a finished one goes to the score
         * screen. With a start time, an unfinished paper reopens the exam; a finished one reopens
         * it before the start, goes to the score screen after the end, and during the exam goes to
         * the score screen only if userStartTime is set.
         */
        private void openExam(ExamList.Result result) {
            if ("0".equals(result.progress)) {
                new ExamBusiness(getActivity()).examPaperResult(result, getActivity());
            } else if (result.modelType.equals("2") || result.modelType.equals("3")) {
                if(result.userEndTime==0){
                    swich(result);
                }else{
                    startA(ScoreActivity_Exam.class,result);
                }
            } else if (result.exmaStartTime != 0) {
                if(result.userEndTime==0){
                    swich(result);
                }else{
                if ((result.exmaStartTime - result.serverTime) > 0) {//未开始

                        swich(result);
                }else if ((result.exmaStartTime - result.serverTime) < 0 && (result.examEndTime - result.serverTime) > 0) {//正在进行
                    if (result.userStartTime != 0) {
                        startA(ScoreActivity_Exam.class,result);
                    } else {
                        swich(result);
                    }
                } else {
                    startA(ScoreActivity_Exam.class,result);
                }}
            } else if (result.userEndTime == 0) {
                swich(result);
            } else {
                startA(ScoreActivity_Exam.class,result);
            }
        }

        /**
         * Caches the row's views once per holder. deleteExam is the delete control inside the
         * swipe layout, and paperItem is the tappable row surface.
         */
        class PaperViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout deleteExam;
            public SwipeLayout swipeLayout;
            CircleIcon paperIcon;
            TextView introduction;
            TextView persons;
            TextView status;
            TextView paperName;
            RelativeLayout paperItem;

            public PaperViewHolder(View itemView) {
                super(itemView);
                swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
                deleteExam = (LinearLayout) itemView.findViewById(R.id.delete_exam);
                paperItem = (RelativeLayout) itemView.findViewById(R.id.paper_item);
                paperIcon = (CircleIcon) itemView.findViewById(R.id.paper_icon);
                introduction = (TextView) itemView.findViewById(R.id.introduction);
                persons = (TextView) itemView.findViewById(R.id.persons);
                status = (TextView) itemView.findViewById(R.id.status);
                paperName = (TextView)itemView.findViewById(R.id.paper_name);
            }
        }
    }

}
