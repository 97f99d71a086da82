/*
 * Shows the user's favourite subjects as an expandable tree in a RecyclerView and opens a practice
 * screen for a chosen subject. Favourites load on create and again on each later resume; the first
 * non-empty response builds the flat children list, and later ones rebuild it through
 * reflushExamTree while keeping the rows the user expanded. children holds the rows in display
 * order, synthetic level -1 group headers followed by subjects, and the adapter reads it directly,
 * so each insert or remove in it is matched by a notify call or a re-set adapter. Tapping a row
 * expands or collapses it in place. Tapping its watch area shows a blocking progress dialog,
 * requests the subject's questions and starts an exam activity chosen by questionModel.
 */
package com.teldavik.teldavik.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.model.ExamEssay;
import com.teldavik.teldavik.model.ExamOrder;
import com.teldavik.teldavik.model.ExamPartList;
import com.teldavik.teldavik.model.ExerciseEveInfoList;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.PartList;
import com.teldavik.teldavik.support.PercentRelativeLayout;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的收藏
 */
public class ExamCollectionActivity extends BaseActivity {
    private RecyclerView exam_recyclerview;
    RelativeLayout rl_oneSelect;
    /**
     * Fully expanded tree built by reflushExamTree and grown in place by getAllChile; it is only
     * read during a rebuild.
     */
    ArrayList<PartList> items;
    public boolean part = true;
    public boolean refresh;
    /**
     * Stored on YApp as the count when an interview set is loaded.
     */
    public String count = "10";
    private ExamPartList examParts;
    /**
     * Rows currently shown, in display order, and the adapter's only data source. Null until the
     * first non-empty response arrives.
     */
    List<PartList> children;
    public String url;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Row background per tree level, indexed by level - 1, so it covers levels 1 to 5: level 1 is
     * white, deeper levels use parts.
     */
    private int[] colors = new int[]{R.color.white, R.color.parts, R.color.parts, R.color.parts, R.color.parts};
    public int index;

    /**
     * Last visible adapter position, kept current by the scroll callback; the expand handler uses
     * it to bring newly shown children into view.
     */
    public int lastPosition;
    public File file;
    public ExamSpecialAdapter examSpecialAdapter;
    /**
     * Scratch list in reflushExamTree; at the end of a rebuild it becomes children.
     */
    ArrayList<PartList> temp = new ArrayList<PartList>();
    /**
     * Chooses between building children from scratch on the first non-empty response and merging a
     * later response into the current rows.
     */
    public boolean isFirst = true;
    RelativeLayout no_exam_rl;
    ProgressBar exam_part_progress;
    /**
     * Progress dialog of the latest question load; each load replaces it, and each outcome of that
     * load dismisses it.
     */
    ProgressDialog dialog;

    /**
     * The adapter is created before initExamUI so it can be attached as soon as rows exist;
     * initExamUI also starts the first favourites request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_exam);
        setTitle("我的收藏");
        requestBackButton();
        rl_oneSelect = ((RelativeLayout) findViewById(R.id.rl_oneSelect));
        examSpecialAdapter = new ExamSpecialAdapter();
        bindViews();
        initExamUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume because initExamUI has already requested the data; each
        // later resume, such as returning from an exam screen, reloads the favourites.
        if (refresh) {
            initData();
        }
        refresh = true;
    }

    private void bindViews() {
        // The layout also carries a toolbar and a percent view that this screen does not show.
        findViewById(R.id.exam_toolbar).setVisibility(View.GONE);
        findViewById(R.id.exam_percent).setVisibility(View.GONE);
        exam_recyclerview = (RecyclerView) findViewById(R.id.exam_recyclerview);
        linearLayoutManager = new LinearLayoutManager(activity);
        exam_recyclerview.setLayoutManager(linearLayoutManager);
        linearLayoutManager.getBaseline();
        exam_recyclerview.getItemAnimator().setAddDuration(20);//设置添加动画的时间
        exam_recyclerview.getItemAnimator().setRemoveDuration(20);//移除动画的时间

        exam_part_progress = ((ProgressBar) findViewById(R.id.exam_part_progress));
        no_exam_rl = ((RelativeLayout) findViewById(R.id.no_exam_rl));

        // Tracks the last visible row for the expand handler's scroll check.
        exam_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                linearLayoutManager.findFirstVisibleItemPosition();
            }
        });
    }

    /**
     * Requests the favourite subjects. On success the tree is rebuilt first and shown second,
     * because re-setting the adapter makes the list bind every row from the new children. An empty
     * result shows the empty view and leaves children as it was; a failure only hides the progress
     * bar.
     */
    private void initData() {

        ExamRequst.user_favorites_subjects(new TextHttpResponseHandler(ExamPartList.class) {
            @Override
            public void onSuccess(ModelBase object, Header[] headers) {
                handleBackground((ExamPartList) object, headers);
                handleSuccess((ExamPartList) object, headers);

            }

            public void handleSuccess(ExamPartList object, Header[] headers) {
                if (object.data.size() != 0) {
                    no_exam_rl.setVisibility(View.GONE);
                    exam_recyclerview.setVisibility(View.VISIBLE);
                    exam_part_progress.setVisibility(View.GONE);
                    // Setting the same adapter again drops the old rows and binds every row from
                    // children, which is how a rebuilt tree reaches the screen without a notify
                    // call.
                    exam_recyclerview.setAdapter(examSpecialAdapter);

                } else {
                    exam_recyclerview.setVisibility(View.GONE);
                    no_exam_rl.setVisibility(View.VISIBLE);
                    exam_part_progress.setVisibility(View.GONE);
                }
            }

            public void handleBackground(ExamPartList object, Header[] headers) {
                // Empty responses leave children untouched, so isFirst stays true until data first
                // arrives.
                if (object.data.size() != 0) {
                    if (isFirst) {
                        initUi(object);
                        isFirst = false;
                    } else {
                        reflushExamTree(object);
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable) {
                exam_part_progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Flattens the response into children: for each group, a synthetic header with level -1, its
     * group index and its display name, then the group's top-level subjects as given. For groups
     * G0 with [a, b] and G1 with [c] the rows are H0, a, b, H1, c. Deeper subjects stay inside
     * questionSubjectList until their parent row is expanded.
     */
    private void initUi(ExamPartList object) {
        //异步
        this.examParts = object;
        children = new ArrayList<>();
        for (int i = 0; i < this.examParts.data.size(); i++) {
            PartList examPart = new PartList();
            examPart.level = -1;
            examPart.position = i;
            examPart.displayName = this.examParts.data.get(i).displayName;
            children.add(examPart);
            children.addAll(this.examParts.data.get(i).questionSubjectList);
        }
    }

    /**
     * Starts DoExamListActivity with an ExamOrder stored under the given extra key. position
     * indexes children, and that row's questionCount is parsed into the order's count only when it
     * is non-empty. A null question list opens nothing and only closes the dialog.
     */
    private void prepareExam(final ExerciseEveInfoList object, String pageradapter, String subjectId, int position) {
        if (object.data == null) {
            if (dialog != null)
                dialog.dismiss();
        } else {
            ExamOrder order = new ExamOrder();
            order.list = object.data;
            Intent intent = new Intent(activity, DoExamListActivity.class);
            if (!TextUtils.isEmpty(children.get(position).questionCount)) {
                order.count = GeneralUtil.pasI(children.get(position).questionCount);
            }
            if (!TextUtils.isEmpty(subjectId)) {
                order.subjectId = subjectId;
            }
            intent.putExtra(pageradapter, order);
            activity.startActivity(intent);
            if (dialog != null)
                dialog.dismiss();
        }
    }

    /**
     * Passes the question list itself, not an ExamOrder, under the interview key, then closes the
     * dialog if there is one.
     */
    private void prepareInterview(final ExerciseEveInfoList object) {
        Intent intent = new Intent(activity, DoExamListActivity.class);
        intent.putExtra(DoExamActivity.DO_EXAM_COLLECTION_I, object.data);
        activity.startActivity(intent);
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Collapses an expanded row: it clears the row's flag, collapses each expanded child first,
     * then removes the direct children from children by equality and adds their count to
     * DeletSize. Because deeper rows are counted first, DeletSize ends as the total of all hidden
     * rows. For a row with three children where the second was expanded with two more, the
     * recursion adds 2 and this level adds 3, so DeletSize is 5. A row that is not expanded is
     * left as it is.
     */
    public void removeAllChile(PartList examPart) {

        List<PartList> parts = examPart.questionSubjectList;
        if (examPart.arrowType == 1) {
            examPart.arrowType = 0;
            for (int i = 0; i < parts.size(); i++) {
                if (parts.get(i).arrowType == 1) {
                    if (parts.get(i).questionSubjectList.size() != 0) {
                        removeAllChile(parts.get(i));
                    }
                    parts.get(i).arrowType = 0;
                }
            }
            DeletSize = DeletSize + parts.size();
            children.removeAll(parts);
        }
    }

    /**
     * Renders children one row per item; headers and subjects share item_examdetail and differ
     * only in which views are shown.
     */
    class ExamSpecialAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(activity).inflate(R.layout.item_examdetail, parent, false);
            return new ItemViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem(((ItemViewHolder) holder), position);
        }

        /**
         * Each visibility and background is set on every bind because a holder can be reused
         * between header and subject rows.
         */
        public void bindItem(ItemViewHolder holder, final int position) {
            final PartList examPartlists = children.get(position);
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.detailLayout.setVisibility(View.GONE);
            holder.watchLayout.setVisibility(View.VISIBLE);
            // Group header: only the title is shown, and the row cannot start an exam.
            if (children.get(position).level == -1) {
                holder.partLayout.setBackgroundResource(R.color.exampart);
                holder.watchLayout.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.VISIBLE);
                holder.treeLayout.setVisibility(View.GONE);
                holder.nameText.setVisibility(View.GONE);
                holder.titleText.setText(examPartlists.displayName);
            } else {
                holder.titleText.setVisibility(View.GONE);
                holder.treeLayout.setVisibility(View.VISIBLE);
                holder.nameText.setVisibility(View.VISIBLE);
                if (children.get(position).level == 1) {
                    // A level-1 essay subject gets a fixed icon in place of the arrow; other
                    // level-1 rows show the expanded or collapsed arrow.
                    if ("2".equals(examPartlists.questionModel)) {
                        holder.arrowImage.setBackgroundResource(R.mipmap.no_level1);
                        holder.dividerView.setVisibility(View.VISIBLE);
                    } else {
                        if (children.get(position).arrowType == 1) {
                            holder.arrowImage.setBackgroundResource(R.drawable.tree_two_down);
                        } else {
                            holder.arrowImage.setBackgroundResource(R.drawable.tree_two_right);
                        }
                    }
                    holder.treeLayout.setBackgroundResource(colors[children.get(position).level - 1]);
                    holder.partLayout.setBackgroundResource(colors[0]);
                } else {
                    holder.partLayout.setBackgroundResource(R.color.parts);
                    // Deeper rows with no children get a leaf icon in place of an arrow.
                    if (children.get(position).questionSubjectList.size() == 0) {
                        holder.arrowImage.setBackgroundResource(R.drawable.no_level);
                        holder.dividerView.setVisibility(View.VISIBLE);
                    } else {
                        if (children.get(position).arrowType == 1) {
                            holder.arrowImage.setBackgroundResource(R.drawable.tree_two_down);
                        } else {
                            holder.arrowImage.setBackgroundResource(R.drawable.tree_two_right);
                        }
                    }
                    holder.treeLayout.setBackgroundResource(colors[children.get(position).level - 1]);
                }
            }
            // The question count follows the name in brackets, for example Name(12).
            holder.nameText.setText(children.get(position).name + "(" + children.get(position).questionCount + ")");
            // The expand listener reads the holder's current adapter position; the watch listener
            // captures position at bind time, so after an insert or remove the captured values of
            // later rows no longer match. refreshAll rebinds every row 500 ms later to update them;
            // the 20 ms item animations finish well within that delay.
            holder.partLayout.setOnClickListener(v -> {
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) return;
                // Headers ignore taps. An expanded row collapses through removeAllChile. Otherwise
                // its direct children are inserted right after it and it is marked expanded, even
                // when it has none.
                if (children.get(current).level != -1) {
                    List<PartList> childrens = children.get(current).questionSubjectList;
                    if (children.get(current).arrowType == 1) {
                        DeletSize = 0;
                        removeAllChile(children.get(current));
                        if (childrens.size() != 0) {
                            holder.arrowImage.setBackgroundResource(R.drawable.tree_two_right);
                        }
                        // The removed rows formed one contiguous run, because a row's shown
                        // subtree sits directly after it.
                        notifyItemRangeRemoved(current + 1, DeletSize);
                    } else {
                        children.get(current).arrowType = 1;
                        children.addAll(current + 1, childrens);
                        if (childrens.size() != 0) {
                            holder.arrowImage.setBackgroundResource(R.drawable.tree_two_down);
                            // When the tapped row is at the bottom edge, the list scrolls one row
                            // down so the first new child is visible.
                            if (current == lastPosition || current == lastPosition - 1) {
                                exam_recyclerview.scrollToPosition(current + 1);
                            }
                        }
                        notifyItemRangeInserted(current + 1, childrens.size());
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshAll();
                        }
                    }, 500);
                }
            });
            // position is the index at bind time; refreshAll rebinds rows so it is updated after
            // inserts and removes.
            holder.watchLayout.setOnClickListener(v -> onWatchClick(examPartlists, position, v));
            int level = children.get(position).level;
            // The left margin is dip2px of 5 multiplied by level, so a level-3 row is indented
            // three units and a header at level -1 gets minus one unit.
            RelativeLayout.LayoutParams TextContentLP = new PercentRelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TextContentLP.setMargins(GeneralUtil.dip2px(activity, 5) * level, 0, 0, 0);
            holder.levelLayout.setLayoutParams(TextContentLP);
        }

        /**
         * Rebinds all rows so that positions captured by the click listeners match the current
         * children.
         */
        final void refreshAll() {
            examSpecialAdapter.notifyDataSetChanged();
        }

        /**
         * 开始刷题
         *
         * @param examPartlists
         * @param position
         */
        private void onWatchClick(PartList examPartlists, int position, View v) {
            // questionModel selects the loader: "2" for essays, "3" for interviews, and anything
            // else, null included, for the ordinary question list.
            if ("2".equals(examPartlists.questionModel)) {
                showDialog_LoadEssay(position);
            } else if ("3".equals(examPartlists.questionModel)) {
                showDialog_Interview(position);
            } else {
                watch(position);
            }
        }

        @Override
        public int getItemCount() {
            return children.size();
        }

        /**
         * Looks up the row's views once per inflated view so binds do not search the layout again.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout levelLayout;
            RelativeLayout watchLayout;
            TextView nameText;
            ImageView iconImage;
            RelativeLayout partLayout;
            RelativeLayout treeLayout;
            ImageView arrowImage;
            View dividerView;
            RelativeLayout detailLayout;
            TextView titleText;

            public ItemViewHolder(View view) {
                super(view);
                levelLayout = ((RelativeLayout) view.findViewById(R.id.rl_level));
                watchLayout = ((RelativeLayout) view.findViewById(R.id.exam_detail_Rl_watch));
                nameText = ((TextView) view.findViewById(R.id.examdetail_tv));
                iconImage = ((ImageView) view.findViewById(R.id.examdetail_miv));
                partLayout = ((RelativeLayout) view.findViewById(R.id.item_exampart));
                treeLayout = ((RelativeLayout) view.findViewById(R.id.exam_detail_tree));
                arrowImage = ((ImageView) view.findViewById(R.id.tree_right_iv));
                dividerView = view.findViewById(R.id.exam_detail_v);
                detailLayout = ((RelativeLayout) view.findViewById(R.id.exam_detail_Rl));
                titleText = ((TextView) view.findViewById(R.id.exam_detail_title));
            }
        }
    }

    /**
     * 加载主观题
     */
    public void showDialog_LoadEssay(int position) {
        // A touch outside the dialog cannot close it; each response path below dismisses it.
        dialog = new ProgressDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在加载试题...");
        dialog.show();

        // The request holds the base parameters from getParam plus the subject id and recordType
        // 1.
        RequestParams requestParams = getParam();
        requestParams.put("subjectId", children.get(position).id);
        requestParams.put("recordType", "1");
        ExamRequst.users_progress_questionList(requestParams, new TextHttpResponseHandler(ExamEssay.class) {

            @Override
            public void onSuccess(ModelBase object) {
                handleEssay((ExamEssay) object);
            }

            public void handleEssay(ExamEssay object) {
                // position is read again when the response arrives, so it indexes children as it
                // is at that moment.
                prepareEssay(object, children.get(position).id, position);
            }

            @Override
            public void onException() {
                dialog.dismiss();
            }

            @Override
            public void onStateNoSUCCESS(ModelBase object) {
                super.onStateNoSUCCESS(object);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Wraps the essay data, the subject id and the parsed question count of the row at pos in an
     * ExamOrder and opens DoExamEassayActivity with it, then closes the dialog if there is one.
     */
    public void prepareEssay(ExamEssay essay, String vId, int pos) {
        Intent intent = new Intent(activity, DoExamEassayActivity.class);
        ExamOrder order = new ExamOrder();
        order.examEssay = essay.data;
        order.subjectId = vId;
        order.count = GeneralUtil.pasI(children.get(pos).questionCount);
        intent.putExtra(DoExamActivity.DO_EXAM_COLLECTION_E, order);
        activity.startActivity(intent);
        if (dialog != null)
            dialog.dismiss();
    }


    /**
     * 加载面试题
     */
    public void showDialog_Interview(int position) {
        dialog = new ProgressDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在加载试题...");
        dialog.show();
        RequestParams params = getParam();
        params.put("subjectId", children.get(position).id);
        params.put("recordType", "1");
        // Subject id and count are stored on the YApp instance before the request is sent,
        // whatever its outcome.
        YApp.getInstance().subjectId = children.get(position).id;
        YApp.getInstance().count = count;
        ExamRequst.users_progress_questionList(params, new TextHttpResponseHandler(ExerciseEveInfoList.class) {
            @Override
            public void onSuccess(ModelBase object) {
                handleList((ExerciseEveInfoList) object);
            }

            public void handleList(ExerciseEveInfoList object) {
                // Interview sets go through prepareExam with the interview key, so they arrive as
                // an ExamOrder.
                prepareExam(object, DoExamActivity.DO_EXAM_COLLECTION_I, children.get(position).id, position);
            }

            @Override
            public void onException() {
                dialog.dismiss();
            }

            @Override
            public void onStateNoSUCCESS(ModelBase object) {
                super.onStateNoSUCCESS(object);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Running count of rows hidden by one collapse; the click handler resets it to 0 before each
     * call to removeAllChile.
     */
    int DeletSize = 0;

    /**
     * 初始化列表并加载收藏数据
     */
    private void initExamUI() {
        //异步
        Observable.create(new Observable.OnSubscribe<ExamPartList>() {
            @Override
            public void call(Subscriber<? super ExamPartList> subscriber) {
                // The source completes at once without emitting, so onNext never runs; subscribing
                // on io and observing on the main thread moves the work below onto the UI thread.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ExamPartList>() {
                    @Override
                    public void onCompleted() {
                        // children is still null on first creation, so the adapter is then
                        // attached only by initData's success; the favourites request is started
                        // here either way.
                        if (children != null && children.size() != 0) {
                            exam_part_progress.setVisibility(View.GONE);
                            exam_recyclerview.setAdapter(examSpecialAdapter);
                        }
                        initData();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ExamPartList object) {
                        handleList(object);
                    }

                    public void handleList(ExamPartList object) {
                    }
                });
    }

    /**
     * 加载试题并进入做题界面
     */
    private void watch(int position) {
        // Same modal dialog as the other loaders; each outcome of the request dismisses it.
        dialog = new ProgressDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在加载试题...");
        dialog.show();
        RequestParams params = getParam();
        params.put("subjectId", children.get(position).id);
        params.put("recordType", "1");
        // direction "after" is sent only for ordinary question lists.
        params.put("direction", "after");
        ExamRequst.users_progress_questionList(params, new TextHttpResponseHandler(ExerciseEveInfoList.class) {
            @Override
            public void onSuccess(ModelBase object) {
                handleList((ExerciseEveInfoList) object);
            }

            public void handleList(ExerciseEveInfoList object) {
                // A non-empty list opens the exam; a null list reaches prepareExam, which only
                // closes the dialog; an empty list closes it here. So only a non-empty list leaves
                // this screen.
                if (object.data == null || object.data.size() != 0) {
                    prepareExam(object, DoExamActivity.DO_EXAM_COLLECTION, children.get(position).id, position);
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onException() {
                dialog.dismiss();
            }

            @Override
            public void onStateNoSUCCESS(ModelBase object) {
                super.onStateNoSUCCESS(object);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the visible rows from a new response while keeping the user's expanded rows. items
     * becomes the fully expanded tree in display order. temp is then refilled from it, as
     * ExamPartsFragment does, each shown row replaced by its new object.
     */
    public void reflushExamTree(ExamPartList object) {
        this.examParts = object;
        items = new ArrayList<PartList>();
        temp = new ArrayList<PartList>();
        for (int i = 0; i < this.examParts.data.size(); i++) {
            PartList examPart = new PartList();
            examPart.level = -1;
            examPart.position = i;
            examPart.displayName = this.examParts.data.get(i).displayName;
            items.add(examPart);
            items.addAll(this.examParts.data.get(i).questionSubjectList);
        }
        // temp starts as headers plus top-level rows; each of these above level 0, found in items
        // by equality, gets its whole subtree inserted right after it.
        temp.addAll(items);
        for (int i = 0; i < temp.size(); i++) {
            if (temp.get(i).level > 0) {
                int s = items.indexOf(temp.get(i));
                getAllChile(temp.get(i), s + 1);
            }
        }
        temp.clear();
        for (int i = 0; i < items.size(); i++) {
            // Headers and top-level rows are always kept, so groups and subjects new in the data
            // appear collapsed; a deeper row is kept only if it was shown.
            // Matching relies on PartList.equals, since the new response holds different objects.
            // The expanded flag is carried over only when it is 1; otherwise the new object keeps
            // its own value.
            int old = children.indexOf(items.get(i));
            if (items.get(i).level == -1 || items.get(i).level == 1 || old != -1) {
                temp.add(items.get(i));
                if (old != -1 && children.get(old).arrowType == 1) {
                    items.get(i).arrowType = 1;
                }
            }
        }

        // The adapter is not notified here; handleSuccess re-sets it right after this rebuild.
        children = temp;
    }

    /**
     * 递归添加数据
     * @param postion
     */
    public void getAllChile(PartList examPart, int postion) {
        // Inserts a row's direct children at postion in items, then, for each child that has
        // children of its own, inserts its subtree right after that child, finding the child again
        // by equality because earlier inserts shift indexes. For S at 4 with children a and b,
        // where a holds x: a and b go to 5 and 6, then x goes to 6, giving S, a, x, b.
        List<PartList> parts = examPart.questionSubjectList;
        items.addAll(postion, parts);
        for (int j = 0; j < parts.size(); j++) {
            if (parts.get(j).questionSubjectList.size() != 0) {
                getAllChile(parts.get(j), items.indexOf(parts.get(j)) + 1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Asks the AsyncHttpClientHelper client to cancel requests tied to this activity,
        // interrupting running ones, so pending loads stop once the screen closes.
        AsyncHttpClientHelper.createInstance().cancelRequests(activity,true);
    }
}
