/*
 * Shows a collapsible tree of wrong-answer categories in a RecyclerView and opens DoExamActivity
 * with the questions of a tapped subject. On view creation initExamUI reads the cached category
 * list through CacheObserver, which builds children with initUi and then calls initData to fetch
 * the list from the server and rebuild it. children is one flat list of rows that the adapter
 * renders directly, so expanding or collapsing a row inserts or removes its sub-items in place and
 * then notifies the adapter. Each question load puts a blocking progress dialog in the shared
 * dialog field and dismisses it from the response callbacks.
 */
package com.teldavik.teldavik.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.DoExamActivity;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.model.ExamEssay;
import com.teldavik.teldavik.model.ExamPartList;
import com.teldavik.teldavik.model.ExerciseEveInfoList;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.PartList;
import com.teldavik.teldavik.utils.SpUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ExamWrongFragment extends BaseFragment {


    /**
     * Row backgrounds: index 0 is used for header and level-1 rows, and examDetailTree takes
     * colors[level - 1], so level 1 gives white and levels 2 to 5 give the parts color; deeper
     * levels have no entry.
     */
    private int[] colors = new int[]{R.color.white, R.color.parts, R.color.parts, R.color.parts, R.color.parts};

    /**
     * While true, bindItem hides the progress bar and progress text on every row it binds.
     */
    public boolean part = true;
    /**
     * Sent as the "number" parameter by the exam and interview loads and stored on YApp by all
     * three loads; the essay load sends a fixed "10" instead.
     */
    public String count = "10";
    ProgressDialog dialog;
    RelativeLayout rl_oneSelect;
    public int lastPosition;


    //是否允许显示无数据布局
    public boolean isShow_no_exam_rl = true;
    RecyclerView exam_recyclerview;
    ProgressBar exam_part_progress;
    /**
     * Flat row list the adapter shows: header rows are new PartList objects with level -1 and
     * position set to their group index in examParts.data, all other rows are the PartList objects
     * from the model's questionSubjectList lists, so arrowType changes are made on the model
     * objects themselves.
     */
    List<PartList> children;
    public int index;
    private View rootView;
    RelativeLayout no_exam_rl;
    /**
     * The list children was last built from; header rows look up their displayName here by their
     * position value, so it must be replaced together with children, as initUi does.
     */
    private ExamPartList examParts;

    public File file;


    public String url;

    /**
     * Attached to exam_recyclerview only after children holds rows, by CacheObserver.onCacheReady
     * or by initData.
     */
    public ExamWrongAdapter examSpecialAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_exam, null);

        rl_oneSelect = (RelativeLayout) rootView.findViewById(R.id.rl_oneSelect);

        // Created before initExamUI starts the cache read, since both CacheObserver and the
        // initData callback attach this same instance.
        examSpecialAdapter=new ExamWrongAdapter();

        //绑控件
        bindViews();
        //初始化数据
        initExamUI();

        return rootView;
    }


    public LinearLayoutManager linearLayoutManager;

    /**
     * 绑控件
     */
    private void bindViews() {
        exam_recyclerview = (RecyclerView) rootView.findViewById(R.id.exam_recyclerview);
        linearLayoutManager = new LinearLayoutManager(mActivity);
        exam_recyclerview.setLayoutManager(linearLayoutManager);
        linearLayoutManager.getBaseline();

        // A 20 ms add and remove animation keeps the row inserts and removals done on expand and
        // collapse quick.
        exam_recyclerview.getItemAnimator().setAddDuration(20);
        exam_recyclerview.getItemAnimator().setRemoveDuration(20);

        exam_part_progress = (ProgressBar) rootView.findViewById(R.id.exam_part_progress);
        no_exam_rl = (RelativeLayout) rootView.findViewById(R.id.no_exam_rl);
        exam_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Kept for the expand handler, which scrolls when the tapped row is at the bottom
                // of the screen.
                lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                linearLayoutManager.findFirstVisibleItemPosition();

            }
        });

    }

    /**
     * 请求错题分类列表
     **/
    final void initData() {
           // The list is built and shown in onSuccess on the UI thread, so children is filled
           // before the adapter is attached. An empty reply builds nothing and shows the no-data
           // layout only if isShow_no_exam_rl allows it.
           ExamRequst.exam_wrong(new TextHttpResponseHandler(ExamPartList.class) {
                @Override
                public void onSuccess(ModelBase model, Header[] headers) {
                    cacheParts((ExamPartList)model,headers);
                    showList((ExamPartList)model,headers);
                }

                public void showList(ExamPartList result,Header[]headers) {
                    if (result.data.size() != 0) {

                        exam_part_progress.setVisibility(View.GONE);
                        // Setting the adapter again, also when the cache path already attached it,
                        // makes the RecyclerView drop its views and rebind every row from the
                        // rebuilt children.
                        exam_recyclerview.setAdapter(examSpecialAdapter);
                    }
                    else {
                        exam_part_progress.setVisibility(View.GONE);
                        // CacheObserver clears this flag when the cache held groups, so an empty
                        // reply then keeps the cached list on screen rather than the no-data
                        // layout.
                        if (isShow_no_exam_rl) {
                            no_exam_rl.setVisibility(View.VISIBLE);
                        }
                    }
                }
                public void cacheParts(ExamPartList result,Header[]headers) {
                    // An empty reply leaves children and examParts as the cache built them, so
                    // rows already shown from the cache stay in place.
                    if (result.data.size() != 0) {
                        initUi(result);
                    }
                    }
                @Override
                public void onFailure(int statusCode, Header[] header, String s, Throwable throwable) {
                    // A failed request follows the same rule as an empty reply: the progress bar
                    // goes and any cached list stays.
                    exam_part_progress.setVisibility(View.GONE);
                    if (isShow_no_exam_rl) {
                        no_exam_rl.setVisibility(View.VISIBLE);
                    }
                }
            });

    }

    /**
     * 初始化数据
     **/
    final void initUi(ExamPartList model) {
        // Builds one header row per group followed by that group's first-level subjects only;
        // deeper sub-lists are inserted later on expand. For example, groups with 3 and 2 subjects
        // give 7 rows: header (position 0), 3 subjects, header (position 1), 2 subjects.
        this.examParts = model;

        children = new ArrayList<>();

        for (int i = 0; i < examParts.data.size(); i++) {

            PartList part = new PartList();
            part.level = -1;
            part.position = i;
            children.add(part);

            children.addAll(examParts.data.get(i).questionSubjectList);

        }
    }

    /**
     * Loads the wrong questions of the subject at position in children; the dialog cannot be
     * cancelled with back, so it stays until a callback or prepareExam dismisses it. The subject
     * id and count are also stored on the YApp instance before the request.
     */
    private void showDialog_LoadExam(int position) {
        dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在加载试题...");
        dialog.show();
        dialog.setCancelable(false);
        RequestParams params = getParam();
        params.put("subjectId", children.get(position).id);
        params.put("number", count + "");
        YApp.getInstance().subjectId = children.get(position).id;
        YApp.getInstance().count = count;
        ExamRequst.exam_wrong_questions(params, new TextHttpResponseHandler(ExerciseEveInfoList.class) {
            @Override
            public void onSuccess(ModelBase result) {
                onExamLoaded((ExerciseEveInfoList) result);
            }

            public void onExamLoaded(ExerciseEveInfoList result) {
                prepareExam(result);
            }

            @Override
            public void onException() {
                dialog.dismiss();
            }

            @Override
            public void onStateNoSUCCESS(ModelBase model) {
                super.onStateNoSUCCESS(model);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] header, String s, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 跳转试题界面
     *
     * @param result
     */
    private void prepareExam(ExerciseEveInfoList result) {
        // A reply without data closes the dialog and opens nothing.
        if (result.data == null) {
            dialog.dismiss();
            return;
        }
        final Intent intent = new Intent(mActivity, DoExamActivity.class);
        // types is set to "1" on the result before it goes into the extra, so DoExamActivity
        // receives it that way.
        result.types="1";
        intent.putExtra(DoExamActivity.DO_EXAM, result);

            mActivity.startActivity(intent);
            dialog.dismiss();
    }

    /**
     * Opens DoExamActivity for every reply, whether data is null or not, passing it under the
     * INTERVIEW key rather than DO_EXAM.
     */
    private void prepareInterview(ExerciseEveInfoList result) {
        final Intent intent = new Intent(mActivity, DoExamActivity.class);

        intent.putExtra(DoExamActivity.INTERVIEW, result);
            mActivity.startActivity(intent);
            dialog.dismiss();
    }

    /**
     * Running total of rows removed by one collapse, summed across removeAllChile's recursion; the
     * click handler resets it to 0 before each collapse and passes it to notifyItemRangeRemoved.
     */
    int DeletSize=0;
    /**
     * 删除所有子view
     */
    public void removeAllChile(PartList allList) {
        // Collapses an expanded row: resets arrowType, first collapses every expanded child that
        // has its own sub-items, then drops the direct children, so the whole subtree goes as one
        // block below the row. For example, a row with 3 children, one expanded with 2, removes
        // the 2 first (DeletSize 2) and then the 3 (DeletSize 5). A row that is not expanded
        // changes nothing.
        List<PartList> list = allList.questionSubjectList;

        if (allList.arrowType == 1) {
            allList.arrowType = 0;

            for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).arrowType == 1) {//用于伸缩 都闭馈
                        if(list.get(j).questionSubjectList.size()!=0)
                        removeAllChile(list.get(j));
                        list.get(j).arrowType = 0;
                    }
            }
            DeletSize+= list.size();
            children.removeAll(list);
        }
    }

    /**
     * Binds children rows directly by index, so every change to children has to be followed by a
     * matching notify call.
     */
    class ExamWrongAdapter extends RecyclerView.Adapter<ExamWrongAdapter.ExamDetailHolder> {


        @Override
        public void onBindViewHolder(ExamDetailHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public ExamDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public ExamDetailHolder inflateHolder(ViewGroup parent, int viewType) {
            ExamDetailHolder viewHolder = new ExamDetailHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_examdetail, parent, false));
            return viewHolder;
        }

        public void bindItem(ExamDetailHolder holder, final int position) {

            // Captured for the detail click listener, which thus acts on the row object bound
            // here.
            final  PartList examPartList=children.get(position);

            //判断当前适配器哪些显示哪些隐藏
            holder.examDetailV.setVisibility(View.VISIBLE);
            if (part) {
                holder.progressBar.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.GONE);
            }

            // Header row: only the title is shown, with the group's displayName from examParts
            // looked up through the row's position field.
            if (children.get(position).level==-1){
                holder.itemExamPart.setBackgroundResource(colors[0]);
                holder.examDetailTitle.setVisibility(View.VISIBLE);
                String level_tv = examParts.data.get(examPartList.position).displayName;
                holder.examDetailTree.setVisibility(View.GONE);
                holder.examDetailRl.setVisibility(View.GONE);
                holder.tvExamDetail.setVisibility(View.GONE);
                holder.examDetailTitle.setText(level_tv);
            }else {
                //当level不为-1时的业务逻辑
                holder.examDetailTitle.setVisibility(View.GONE);
                holder.examDetailTree.setVisibility(View.VISIBLE);
                holder.examDetailRl.setVisibility(View.VISIBLE);
                holder.tvExamDetail.setVisibility(View.VISIBLE);
                // Level-1 rows with questionModel "2" get a fixed icon; other level-1 rows show a
                // down or right arrow by arrowType even with no sub-items, whereas deeper rows
                // check for an empty sub-list first.
                if (children.get(position).level == 1) {//判断当前适配器是第几层

                    if ("2".equals(examPartList.questionModel)){//作文
                            holder.treeRightIv.setBackgroundResource(R.drawable.no_level1);
                            holder.examDetailV.setVisibility(View.VISIBLE);
                    }else {
                        if (children.get(position).arrowType==1){
                            holder.treeRightIv.setBackgroundResource(R.drawable.tree_two_down);
                        }else {
                            holder.treeRightIv.setBackgroundResource(R.drawable.tree_two_right);
                        }
                    }
                    // level - 1 picks the colors entry: level 1 uses colors[0], level 3 uses
                    // colors[2].
                    holder.examDetailTree.setBackgroundResource(colors[children.get(position).level - 1]);
                    holder.itemExamPart.setBackgroundResource(colors[0]);
                } else {
                    holder.itemExamPart.setBackgroundResource(colors[1]);

                    // A deeper row with no sub-items is a leaf and gets the no_level icon instead
                    // of an arrow.
                    if (children.get(position).questionSubjectList.size()==0){
                        holder.treeRightIv.setBackgroundResource(R.drawable.no_level);
                        holder.examDetailV.setVisibility(View.VISIBLE);
                    }
                    else {
                        if (children.get(position).arrowType==1){
                            holder.treeRightIv.setBackgroundResource(R.drawable.tree_two_down);
                        }else {
                            holder.treeRightIv.setBackgroundResource(R.drawable.tree_two_right);
                        }
                    }

                    holder.examDetailTree.setBackgroundResource(colors[children.get(position).level - 1]);
                    holder.treeRightLine.setVisibility(View.GONE);
                }
            }

            //设置text
            holder.tvExamDetail.setText(children.get(position).name+"("+children.get(position).wrongCount+")");

            //添加点击事件
            holder.itemExamPart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read at tap time, not taken from bindItem, because rows above
                    // may have been inserted or removed since this row was bound; NO_POSITION
                    // means the row is being removed.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    //展开或收起子节点
                    if(children.get(position).level!=-1) {
                        // Header rows fall outside this branch, so tapping them does nothing.
                        List<PartList> questionSubjectList = children.get(position).questionSubjectList;
                        if (children.get(position).arrowType == 1) {
                            // DeletSize must start at 0 because removeAllChile only adds to it.
                            DeletSize=0;
                            removeAllChile(children.get(position));
                            if (questionSubjectList.size() != 0){
                                holder.treeRightIv.setBackgroundResource(R.drawable.tree_two_right);

                            }
                            notifyItemRangeRemoved(position+1,DeletSize);
                        } else {

                            // Only direct children are inserted, right after the tapped row; since
                            // collapsing resets every expanded descendant, they come back
                            // collapsed.
                            children.get(position).arrowType = 1;
                            children.addAll(position + 1,questionSubjectList);

                            if (questionSubjectList.size() != 0){
                                holder.treeRightIv.setBackgroundResource(R.drawable.tree_two_down);

                                // When the tapped row is the last or second-to-last visible one,
                                // scrolling to position + 1 brings the first inserted child on
                                // screen.
                                if (position == lastPosition||position ==lastPosition-1){
                                    exam_recyclerview.scrollToPosition(position+1);
                                }
                            }

                            notifyItemRangeInserted(position+1,questionSubjectList.size());

                        }
                        // After 800 ms every row is rebound, which refreshes arrow icons and the
                        // position captured by each detail click listener once the insert or
                        // remove has been animated.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                examSpecialAdapter.notifyDataSetChanged();
                            }
                        },800);
                    }

                }
            });


            holder.examDetailRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                if ("2".equals(examPartList.questionModel)){
                    // position is the index from this row's last bind, which the delayed
                    // notifyDataSetChanged refreshes after each expand or collapse. questionModel
                    // "2" loads an essay, "3" an interview, anything else an exam.
                    showDialog_LoadEssay(position);
                }else  if ("3".equals(examPartList.questionModel)){
                    showDialog_Interview(position);
                }
                else {
               showDialog_LoadExam(position);
                }

                }
            });

        }

        @Override
        public int getItemCount() {
            return children.size();
        }


        /**
         * 实体view
         */
        class ExamDetailHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemExamPart, examDetailTree;
            TextView tvExamDetail;
            ImageView ivExamDetail, treeRightIv, treeRightLine;
            TextView tvProgress;
            ProgressBar progressBar;
            View examDetailV;
            RelativeLayout examDetailRl;
            TextView examDetailTitle;

            public ExamDetailHolder(View convertView) {
                super(convertView);
                tvExamDetail = (TextView) convertView.findViewById(R.id.examdetail_tv);
                ivExamDetail = (ImageView) convertView.findViewById(R.id.examdetail_miv);
                tvProgress = (TextView) convertView.findViewById(R.id.tv_examlibrary_progress);
                progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                itemExamPart = (RelativeLayout) convertView.findViewById(R.id.item_exampart);
                examDetailTree = (RelativeLayout) convertView.findViewById(R.id.exam_detail_tree);
                treeRightIv = (ImageView) convertView.findViewById(R.id.tree_right_iv);
                treeRightLine = (ImageView) convertView.findViewById(R.id.tree_right_line);
                examDetailV = (View) convertView.findViewById(R.id.exam_detail_v);
                examDetailRl = (RelativeLayout) convertView.findViewById(R.id.exam_detail_Rl);
                examDetailTitle = (TextView) convertView.findViewById(R.id.exam_detail_title);
            }
        }
    }

    /**
     * 在后台线程中把数据写入缓存文件
     * @param params
     * @param headers
     **/
    private void saveData(String params, Header[] headers) {
        // The write runs on a new thread so file I/O stays off the caller's thread; "SUBJECTS" is
        // the same key initExamUI reads with checkCache.
        new Thread(){
            @Override
            public void run() {
                SpUtil.saveAsFileWriter(params,"SUBJECTS", headers);
            }
        }.start();

    }

    /**
     * Same flow as showDialog_LoadExam, but the reply is parsed as ExamEssay and "number" is
     * always "10", while YApp still stores count.
     */
    public void showDialog_LoadEssay(final int position) {
        dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在加载试题...");
        dialog.show();
        dialog.setCancelable(false);


        RequestParams params = getParam();
        params.put("subjectId", children.get(position).id);
        params.put("number", "10");
            YApp.getInstance().subjectId = children.get(position).id;
            YApp.getInstance().count = count;
            ExamRequst.exam_wrong_questions(params, new TextHttpResponseHandler(ExamEssay.class) {
                @Override
                public void onSuccess(ModelBase result) {
                    onEssayLoaded((ExamEssay) result);
                }

                public void onEssayLoaded(ExamEssay result) {
                    prepareEssay(result);
                }

                @Override
                public void onException() {
                    dialog.dismiss();
                }

                @Override
                public void onStateNoSUCCESS(ModelBase model) {
                    super.onStateNoSUCCESS(model);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] header, String s, Throwable throwable) {
                    dialog.dismiss();
                }
            });
    }

    /**
     * The essay goes under the "examEssay" extra, and the dialog is dismissed once the activity is
     * started.
     */
    public void prepareEssay(ModelBase result) {
        final Intent intent = new Intent(mActivity, DoExamActivity.class);
        intent.putExtra("examEssay", result);

                mActivity.startActivity(intent);
        dialog.dismiss();

    }

    /**
     * Same flow as showDialog_LoadExam, handing the reply to prepareInterview.
     */
    public void showDialog_Interview(int position) {
        dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在加载试题...");
        dialog.show();
        dialog.setCancelable(false);
        RequestParams params = getParam();
        params.put("subjectId", children.get(position).id);
        params.put("number", "" + count);
        YApp.getInstance().subjectId = children.get(position).id;
        YApp.getInstance().count =  count;
        ExamRequst.exam_wrong_questions(params, new TextHttpResponseHandler(ExerciseEveInfoList.class) {
            @Override
            public void onSuccess(ModelBase result) {
                onInterviewLoaded((ExerciseEveInfoList) result);
            }

            public void onInterviewLoaded(ExerciseEveInfoList result) {
                prepareInterview(result);
            }

            @Override
            public void onException() {
                dialog.dismiss();
            }

            @Override
            public void onStateNoSUCCESS(ModelBase model) {
                super.onStateNoSUCCESS(model);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] header, String s, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Reads the cached list on an io thread and also delivers it there, so CacheObserver's onNext
     * and initUi run off the UI thread and only onCacheReady is posted to it. The value is emitted
     * even when null, and an exception from the read goes to CacheObserver.onError, which still
     * ends in initData.
     */
    private void initExamUI() {

            //从缓存中找到内容

            Observable.create(new Observable.OnSubscribe<ExamPartList>() {
                @Override
                public void call(final Subscriber<? super ExamPartList> subscriber) {
                    ExamPartList cacheList = (ExamPartList) SpUtil.checkCache("SUBJECTS", ExamPartList.class);
                    subscriber.onNext(cacheList);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io()) // 发布在io, 订阅在io
                    .subscribe(new CacheObserver(this));

    }

}
