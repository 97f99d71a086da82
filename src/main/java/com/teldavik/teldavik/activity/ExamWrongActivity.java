/*
 * Shows the user's wrongly answered questions as a collapsible tree of subjects grouped under part
 * headers, and opens practice or review screens for a chosen subject. onCreate wires the views and
 * starts initExamUI, whose empty Observable completes on the main thread and calls initData. The
 * response builds children, the flat list of visible rows that the nested adapter reads by
 * position. Expanding and collapsing insert or remove descendants in children in place, and later
 * reloads merge the new tree while keeping expanded nodes open. Row clicks choose a request by
 * mode and question model, and each request's handler opens the matching exam screen and dismisses
 * its progress dialog.
 */
package com.teldavik.teldavik.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
 * Description
 * 我的错题
 *
 */
public class ExamWrongActivity extends BaseActivity {
    //我的错题
    private ExamPartList examParts;

    public ExamSpecialAdapter examSpecialAdapter;
    private RecyclerView exam_recyclerview;
    ProgressBar exam_part_progress;
    RelativeLayout no_exam_rl;

    ProgressDialog dialog;
    Drawable drawable;
    RelativeLayout rl_oneSelect;
    /**
     * Background per tree level, indexed by level - 1. Level 1 rows get white and levels 2 to 5
     * get the parts color; the array has five entries.
     */
    private int[] colors = new int[]{R.color.white, R.color.parts, R.color.parts, R.color.parts, R.color.parts};

    /**
     * Scratch list for reflushExamTree: first a snapshot of the top-level rows, then the new
     * children.
     */
    ArrayList<PartList> temp = new ArrayList<>();
    /**
     * Stays true until a non-empty response has built children with initUi; after that, responses
     * go through reflushExamTree.
     */
    public boolean isFirst = true;
    /**
     * Last visible row, updated on every scroll. onExpandClick scrolls when the row being expanded
     * is this one or the one just before it.
     */
    public int lastPosition;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Number of rows removed by removeAllChile. It is reset before each collapse and then passed
     * to notifyItemRangeRemoved.
     */
    int DeletSize = 0;
    /**
     * False on the first onResume, because initExamUI already requests the data. It is set
     * afterwards so that each later resume, such as returning from an exam screen, reloads the
     * list.
     */
    public boolean refresh;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_exam);

        setTitle("我的错题");
        requestBackButton();
        rl_oneSelect = (RelativeLayout) findViewById(R.id.rl_oneSelect);

        examSpecialAdapter = new ExamSpecialAdapter();
        bindViews();
        initExamUI();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refresh) {
            initData();
        }
        refresh = true;
    }

    /**
     * Sets up the mode toggle in the title bar, hides the parts of the shared layout this screen
     * does not use, and prepares the list with scroll tracking.
     */
    private void bindViews() {
        requestTextRight("练习模式", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label names the current mode. Tapping while it reads 查看模式 switches to
                // practice (examType false); otherwise it switches to view mode (examType true).
                // notifyDataSetChanged rebinds every row so each one shows the start button or the
                // watch button to match.
                if (textRight.getText().toString().equals("查看模式")) {
                    drawable = getResources().getDrawable(R.drawable.wrong_write);
                    textRight.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    textRight.setText("练习模式");
                    examType = false;
                } else {
                    drawable = getResources().getDrawable(R.drawable.wrong_read);
                    textRight.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    textRight.setText("查看模式");
                    examType = true;
                }
                examSpecialAdapter.notifyDataSetChanged();
            }
        });


        // The initial icon matches the initial 练习模式 label and examType false.
        drawable = getResources().getDrawable(R.drawable.wrong_write);
        textRight.setCompoundDrawablePadding(GeneralUtil.dip2px(activity, 5));
        textRight.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        this.findViewById(R.id.exam_toolbar).setVisibility(View.GONE);
        this.findViewById(R.id.exam_percent).setVisibility(View.GONE);

        exam_recyclerview = (RecyclerView) this.findViewById(R.id.exam_recyclerview);
        linearLayoutManager = new LinearLayoutManager(activity);
        exam_recyclerview.setLayoutManager(linearLayoutManager);
        linearLayoutManager.getBaseline();

        // Insert and remove animations for expand and collapse last 20 ms, well inside the 500 ms
        // before onExpandClick rebinds all rows.
        exam_recyclerview.getItemAnimator().setAddDuration(20);
        exam_recyclerview.getItemAnimator().setRemoveDuration(20);
        exam_part_progress = (ProgressBar) this.findViewById(R.id.exam_part_progress);
        no_exam_rl = (RelativeLayout) findViewById(R.id.no_exam_rl);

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
     * Both the first load and every later refresh request the wrong-question tree through here.
     */
    private void initData() {
        // onSuccess builds or merges the tree in children on the main thread, then switches which
        // views are visible.
        ExamRequst.exam_wrong(new TextHttpResponseHandler(ExamPartList.class) {

            @Override
            public void onSuccess(ModelBase obj, Header[] headers) {
                updateTree((ExamPartList) obj, headers);
                showList((ExamPartList) obj, headers);
            }

            public void showList(ExamPartList examPartList, Header[] headers) {
                // An empty data list shows the empty-state view and leaves children unchanged. The
                // adapter is attached only for a non-empty list, after updateTree has built
                // children.
                if (examPartList.data.size() != 0) {
                    no_exam_rl.setVisibility(View.GONE);
                    exam_recyclerview.setVisibility(View.VISIBLE);
                    exam_part_progress.setVisibility(View.GONE);
                    exam_recyclerview.setAdapter(examSpecialAdapter);
                } else {
                    exam_recyclerview.setVisibility(View.GONE);
                    no_exam_rl.setVisibility(View.VISIBLE);
                    exam_part_progress.setVisibility(View.GONE);
                }
            }

            public void updateTree(ExamPartList examPartList, Header[] headers) {
                if (examPartList.data.size() != 0) {
                    // If the first responses are empty, isFirst stays true, so the next non-empty
                    // response is built with initUi.
                    if (isFirst) {
                        initUi(examPartList);
                        isFirst = false;
                    } else {
                        reflushExamTree(examPartList);
                    }
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure only the spinner is hidden; the list and the empty view keep their
                // previous visibility.
                exam_part_progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the first flat row list: for each part, a header PartList with level -1 and the
     * part's index, followed only by that part's top-level subjects. For two parts with 3 and 2
     * subjects, children holds 7 rows: header, 3 subjects, header, 2 subjects.
     */
    private void initUi(ExamPartList examPartList) {
        this.examParts = examPartList;
        children = new ArrayList<PartList>();
        for (int i = 0; i < examParts.data.size(); i++) {
            PartList partList = new PartList();
            partList.level = -1;
            partList.position = i;
            partList.displayName = examParts.data.get(i).displayName;
            children.add(partList);
            children.addAll(this.examParts.data.get(i).questionSubjectList);
        }
    }


    public boolean part = true;
    /**
     * Number of questions requested by the regular and interview loaders; it is also stored on
     * YApp.
     */
    public String count = "10";
    /**
     * Fully expanded preorder list built by reflushExamTree and getAllChile.
     */
    ArrayList<PartList> items;
    /**
     * Rows currently shown, in display order. The adapter reads it by position; expand and
     * collapse change it in place, and a reload replaces it.
     */
    List<PartList> children;

    //true为查看模式，false为练习模式
    public boolean examType = false;

    /**
     * Requests count wrong questions for the row's subject and opens DoExamActivity. The progress
     * dialog is kept in the dialog field so that prepareExam and the failure callbacks can dismiss
     * it.
     */
    private void showDialog_LoadExam(int id) {
        dialog = new ProgressDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在加载试题...");
        dialog.show();
        RequestParams params = getParam();
        params.put("subjectId", children.get(id).id);
        params.put("number", "" + count);

        YApp.getInstance().subjectId = children.get(id).id;
        YApp.getInstance().count = count;

        ExamRequst.exam_wrong_questions(params, new TextHttpResponseHandler(ExerciseEveInfoList.class) {

            @Override
            public void onSuccess(ModelBase obj) {
                handleExam((ExerciseEveInfoList) obj);
            }

            void handleExam(ExerciseEveInfoList list) {
                // A missing or empty list only closes the dialog, so no exam screen opens without
                // questions.
                if (list.data != null && list.data.size() != 0)
                    prepareExam(list, DoExamActivity.DO_EXAM);
                else
                    dialog.dismiss();
            }

            @Override
            public void onException() {
                dialog.dismiss();
            }

            @Override
            public void onStateNoSUCCESS(ModelBase obj) {
                super.onStateNoSUCCESS(obj);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Review path used in view mode. It fetches the subject's question list with recordType 2 and
     * direction after, then opens DoExamListActivity through the four-argument prepareExam using
     * the row's id and position. It uses its own local dialog, which is dismissed before
     * prepareExam runs.
     */
    private void watch(final int position) {
        final ProgressDialog loading = new ProgressDialog(activity);
        loading.show();

        RequestParams params = getParam();
        params.put("subjectId", children.get(position).id);
        params.put("recordType", "2");
        params.put("direction", "after");

        ExamRequst.users_progress_questionList(params, new TextHttpResponseHandler(ExerciseEveInfoList.class) {
            @Override
            public void onSuccess(ModelBase obj) {
                handleQuestions((ExerciseEveInfoList) obj);
            }

            void handleQuestions(ExerciseEveInfoList list) {
                loading.dismiss();
                prepareExam(list, DoExamActivity.DO_EXAM_WRONG, children.get(position).id, position);
            }

            @Override
            public void onException() {
                loading.dismiss();
            }

            @Override
            public void onStateNoSUCCESS(ModelBase obj) {
                super.onStateNoSUCCESS(obj);
                loading.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                loading.dismiss();
            }

        });
    }

    /**
     * Regular exam entry. Position -1 makes prepareExam open DoExamActivity rather than the list
     * screen, and the null id leaves order.subjectId unset.
     */
    public void prepareExam(ExerciseEveInfoList list, String type) {
        prepareExam(list, type, null, -1);
    }

    /**
     * Wraps the questions in an ExamOrder and starts the next screen with the order stored under
     * the extra key type. A position other than -1 selects DoExamListActivity and copies that
     * row's wrongCount into order.count; -1 selects DoExamActivity with order.type 1. A null
     * list.data starts nothing and only closes the dialog field, if one exists.
     */
    private void prepareExam(ExerciseEveInfoList list, String type, String id, int position) {
        if (list.data == null) {
            if (dialog != null)
                dialog.dismiss();
        } else {
            ExamOrder order = new ExamOrder();
            order.list = list.data;

            Intent intent;
            if (position != -1) {
                intent = new Intent(activity, DoExamListActivity.class);
                order.count = children.get(position).wrongCount;
            } else {
                intent = new Intent(activity, DoExamActivity.class);
                order.type = 1;
            }

            if (id != null) {
                order.subjectId = id;
            }

            order.types = "1";
            intent.putExtra(type, order);
            activity.startActivity(intent);
            if (dialog != null)
                dialog.dismiss();
        }
    }


    //面试专项
    private void prepareInterview(ExerciseEveInfoList list) {
        // Hands the whole response to the interview screen under the INTERVIEW key, then closes
        // the dialog that showDialog_Interview opened.
        Intent intent = new Intent(activity, DoExamInterViewActivity.class);
        intent.putExtra(DoExamActivity.INTERVIEW, list);
        activity.startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Renders children. Header rows show only the part title. Subject rows show the name, wrong
     * count, tree icon and a mode-dependent action button, indented by level.
     */
    class ExamSpecialAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemHolder(parent, viewType);
        }

        ExamViewHolder inflateItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.item_examdetail, parent, false);
            return new ExamViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ExamViewHolder) holder, position);
        }

        void bindItem(final ExamViewHolder holder, final int position) {
            final PartList partList = children.get(position);

            holder.dividerView.setVisibility(View.VISIBLE);

            // The watch and detail listeners capture the position at bind time; the expand listener
            // reads the holder's current adapter position. After an insert or remove, the
            // delayed notifyDataSetChanged in onExpandClick rebinds the rows so these positions
            // match children again.
            holder.watchLayout.setOnClickListener(view -> onWatchClick(position, view));

            // Level -1 marks a part header made by initUi or reflushExamTree. It hides every
            // subject view and shows only displayName.
            if (children.get(position).level == -1) {
                holder.partLayout.setBackgroundResource(R.color.exampart);//第一层

                holder.watchLayout.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.VISIBLE);

                holder.treeLayout.setVisibility(View.GONE);
                holder.detailLayout.setVisibility(View.GONE);
                holder.nameText.setVisibility(View.GONE);

                holder.titleText.setText(partList.displayName);
            } else {
                // examType true (view mode) shows the watch button; false (practice mode) shows
                // the start button.
                if (examType) {
                    holder.detailLayout.setVisibility(View.GONE);
                    holder.watchLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.detailLayout.setVisibility(View.VISIBLE);
                    holder.watchLayout.setVisibility(View.GONE);
                }

                holder.titleText.setVisibility(View.GONE);
                holder.treeLayout.setVisibility(View.VISIBLE);
                holder.nameText.setVisibility(View.VISIBLE);

                if (children.get(position).level == 1) {
                    // A level 1 row with questionModel 2, the model onStartExamClick sends to the
                    // essay loader, gets a fixed leaf icon. Other rows show a down arrow when
                    // arrowType is 1 (expanded) and a right arrow otherwise.
                    if ("2".equals(partList.questionModel)) {
                        holder.treeIcon.setBackgroundResource(R.mipmap.no_level1);
                        holder.dividerView.setVisibility(View.VISIBLE);
                    } else {
                        if (children.get(position).arrowType == 1) {
                            holder.treeIcon.setBackgroundResource(R.drawable.tree_two_down);
                        } else {
                            holder.treeIcon.setBackgroundResource(R.drawable.tree_two_right);
                        }
                    }
                    // For level 1 this picks colors[0], which is white.
                    holder.treeLayout.setBackgroundResource(colors[children.get(position).level - 1]);
                    holder.partLayout.setBackgroundResource(colors[0]);
                } else {
                    holder.partLayout.setBackgroundResource(R.color.parts);
                    // Below level 1, a subject with no sub-subjects gets the leaf icon, so an
                    // arrow only appears when there is something to expand.
                    if (children.get(position).questionSubjectList.size() == 0) {
                        holder.treeIcon.setBackgroundResource(R.drawable.no_level);
                        holder.dividerView.setVisibility(View.VISIBLE);
                    } else {
                        if (children.get(position).arrowType == 1) {
                            holder.treeIcon.setBackgroundResource(R.drawable.tree_two_down);
                        } else {
                            holder.treeIcon.setBackgroundResource(R.drawable.tree_two_right);
                        }
                    }
                    holder.treeLayout.setBackgroundResource(colors[children.get(position).level - 1]);
                }
            }

            // The label is the name followed by the wrong count in parentheses; for example, name
            // A with wrongCount 3 gives A(3).
            holder.nameText.setText(children.get(position).name + "(" + children.get(position).wrongCount + ")");
            holder.partLayout.setOnClickListener((View view) -> {
                // Uses the holder's current position rather than the bound one, and ignores clicks
                // while the holder has no position, such as during its removal.
                int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION)
                    onExpandClick(current, holder, view);
            });
            holder.detailLayout.setOnClickListener((View view) -> onStartExamClick(partList, position, view));

            // The indent is level times 5dp: a level 3 row gets a 15dp left margin, and a header
            // (level -1) gets -5dp.
            int sss = children.get(position).level;

            RelativeLayout.LayoutParams layoutParams = new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(sss * GeneralUtil.dip2px(activity, 5), 0, 0, 0);
            holder.levelLayout.setLayoutParams(layoutParams);
        }

        private void onWatchClick(int position, View view) {
            watch(position);
        }

        /**
         * Toggles a subject row; headers are ignored. Collapsing removes every visible descendant
         * through removeAllChile, which also collapses the expanded ones and counts what it
         * removes. Expanding marks the row and inserts only its direct children right after it.
         */
        private void onExpandClick(final int position, final ExamViewHolder holder, View view) {
            if (children.get(position).level != -1) {
                List<PartList> list = children.get(position).questionSubjectList;
                if (children.get(position).arrowType == 1) {
                    DeletSize = 0;
                    removeAllChile(children.get(position));
                    if (list.size() != 0) {
                        holder.treeIcon.setBackgroundResource(R.drawable.tree_two_right);
                    }
                    // DeletSize now counts every removed descendant, and they formed one
                    // contiguous range after position. For example, two children, one of them
                    // expanded over three grandchildren, give 5.
                    notifyItemRangeRemoved(position + 1, DeletSize);
                } else {
                    children.get(position).arrowType = 1;
                    children.addAll(position + 1, list);
                    if (list.size() != 0) {
                        holder.treeIcon.setBackgroundResource(R.drawable.tree_two_down);

                        // When the row is at the bottom edge or one above it, scrolling to its
                        // first child brings the new rows into view.
                        if (position == lastPosition || position == lastPosition - 1) {
                            exam_recyclerview.scrollToPosition(position + 1);
                        }
                    }
                    notifyItemRangeInserted(position + 1, list.size());

                }

                // The 500 ms delay lets the 20 ms insert or remove animation finish before every
                // row is rebound.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        examSpecialAdapter.notifyDataSetChanged();
                    }
                }, 500);
            }
        }

        /**
         * Chooses the loader by questionModel: 2 loads an essay set, 3 an interview set, and any
         * other value, including null, a regular exam.
         */
        private void onStartExamClick(PartList partList, int position, View view) {
            if ("2".equals(partList.questionModel)) {
                showDialog_LoadEssay(position);
            } else if ("3".equals(partList.questionModel)) {
                showDialog_Interview(position);
            } else {
                showDialog_LoadExam(position);
            }
        }

        @Override
        public int getItemCount() {
            // The adapter is attached to the list only once children is non-empty, so children is
            // set whenever the list asks for this count.
            return children.size();
        }

        /**
         * Caches the views of one inflated item_examdetail layout, so bindItem can toggle them on
         * each rebind without looking them up again.
         */
        class ExamViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout partLayout, detailLayout, watchLayout;
            RelativeLayout treeLayout, levelLayout;

            ImageView treeIcon, imageView;

            View dividerView;
            TextView nameText, titleText;

            public ExamViewHolder(View itemView) {
                super(itemView);
                levelLayout = (RelativeLayout) itemView.findViewById(R.id.rl_level);
                watchLayout = (RelativeLayout) itemView.findViewById(R.id.exam_detail_Rl_watch);
                nameText = (TextView) itemView.findViewById(R.id.examdetail_tv);
                imageView = (ImageView) itemView.findViewById(R.id.examdetail_miv);
                partLayout = (RelativeLayout) itemView.findViewById(R.id.item_exampart);
                treeLayout = (RelativeLayout) itemView.findViewById(R.id.exam_detail_tree);
                treeIcon = (ImageView) itemView.findViewById(R.id.tree_right_iv);
                dividerView = itemView.findViewById(R.id.exam_detail_v);
                detailLayout = (RelativeLayout) itemView.findViewById(R.id.exam_detail_Rl);
                titleText = (TextView) itemView.findViewById(R.id.exam_detail_title);
            }
        }
    }

    /**
     * The Observable emits nothing and only completes. Its only effect is to run onCompleted on
     * the main thread after a hop through the io scheduler; onNext and handlePart never run.
     */
    private void initExamUI() {
        Observable.create(new Observable.OnSubscribe<ExamPartList>() {

            @Override
            public void call(Subscriber<? super ExamPartList> subscriber) {
                complete(subscriber);
            }

            public void complete(Subscriber<? super ExamPartList> subscribers) {
                subscribers.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ExamPartList>() {
            @Override
            public void onCompleted() {
                // On a fresh activity children is still null at this point, so showList attaches
                // the adapter later; initData then issues the first request.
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
            public void onNext(ExamPartList examPartList) {
                handlePart(examPartList);
            }

            public void handlePart(ExamPartList examParts) {
            }
        });
    }

    /**
     * Recursively collapses fantherList and removes its visible descendants from children, adding
     * their count to DeletSize. Expanded children are handled first, so grandchildren are removed
     * and counted before the direct children. It does nothing if fantherList is not expanded.
     */
    public void removeAllChile(PartList fantherList) {
        List<PartList> copyList = fantherList.questionSubjectList;

        if (fantherList.arrowType == 1) {
            fantherList.arrowType = 0;
            for (int i = 0; i < copyList.size(); i++) {
                if (copyList.get(i).arrowType == 1) {
                    if (copyList.get(i).questionSubjectList.size() != 0) {
                        removeAllChile(copyList.get(i));
                    }
                    // Expanded children without sub-subjects are still reset, so they show as
                    // collapsed the next time their parent opens.
                    copyList.get(i).arrowType = 0;
                }
            }

            DeletSize = DeletSize + copyList.size();
            children.removeAll(copyList);

        }

    }

    /**
     * Merges a fresh response into the existing list while keeping the expanded state. items is
     * the fully expanded new tree; children is rebuilt from it in its order.
     */
    public void reflushExamTree(ExamPartList examPartList) {
        this.examParts = examPartList;
        items = new ArrayList<>();
        temp = new ArrayList<>();
        // Same header-plus-top-level layout as initUi, but built into items.
        for (int i = 0; i < examParts.data.size(); i++) {
            PartList partList = new PartList();
            partList.level = -1;
            partList.position = i;
            partList.displayName = examParts.data.get(i).displayName;
            items.add(partList);
            items.addAll(this.examParts.data.get(i).questionSubjectList);
        }

        // temp snapshots only the top-level rows, so this loop is not disturbed by getAllChile
        // inserting into items.
        temp.addAll(items);

        for (int i = 0; i < temp.size(); i++) {
            if (temp.get(i).level > 0) {
                // indexOf finds the row's current place, which shifts as earlier subjects'
                // descendants are inserted. Matching uses equals, so the first equal entry is
                // used.
                int size = items.indexOf(temp.get(i));
                getAllChile(temp.get(i), size + 1);
            }
        }

        temp.clear();

        // Walks the new tree in order, as ExamPartsFragment does. Headers and top-level subjects
        // are always kept, so parts and subjects new on the server appear collapsed; a deeper
        // subject is kept only if an equal PartList was shown, and inherits its expanded flag.
        for (int i = 0; i < items.size(); i++) {
            //添加level为-1的分类节点
            int old = children.indexOf(items.get(i));
            if (items.get(i).level == -1 || items.get(i).level == 1 || old != -1) {
                temp.add(items.get(i));
                if (old != -1 && children.get(old).arrowType == 1) {
                    items.get(i).arrowType = 1;
                }
            }
        }

        // showList runs right after this and sets the adapter again, so the list redraws from the
        // new children.
        children = temp;

    }

    /**
     * Inserts fantherList's sub-subjects into items at index and recurses into each one that has
     * its own, placing each group right after its parent, so items ends up in preorder. Example:
     * items [H, A], with A over B and C and B over D. getAllChile(A, 2) gives [H, A, B, C], then
     * getAllChile(B, 3) gives [H, A, B, D, C].
     */
    public void getAllChile(PartList fantherList, int index) {
        List<PartList> copyList = fantherList.questionSubjectList;
        items.addAll(index, copyList);
        for (int i = 0; i < copyList.size(); i++) {
            if (copyList.get(i).questionSubjectList.size() != 0) {
                int size = items.indexOf(copyList.get(i));
                getAllChile(copyList.get(i), size + 1);
            }
        }

    }

    public int index;
    public File file;
    public String url;

    /**
     * Essay path. It requests the subject's wrong questions parsed as ExamEssay, sends a fixed
     * number of 10 while storing count on YApp, and passes the response to prepareEssay.
     */
    public void showDialog_LoadEssay(final int position) {
        dialog = new ProgressDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在加载试题...");
        dialog.show();
        RequestParams params = getParam();
        params.put("subjectId", children.get(position).id);
        params.put("number", "10");

        YApp.getInstance().subjectId = children.get(position).id;
        YApp.getInstance().count = count;

        ExamRequst.exam_wrong_questions(params, new TextHttpResponseHandler(ExamEssay.class) {

            @Override
            public void onSuccess(ModelBase obj) {
                handleEssay((ExamEssay) obj);
            }

            void handleEssay(ExamEssay list) {
                prepareEssay(list);
            }

            @Override
            public void onException() {
                dialog.dismiss();
            }

            @Override
            public void onStateNoSUCCESS(ModelBase obj) {
                super.onStateNoSUCCESS(obj);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    //简答题
    public void prepareEssay(ExamEssay list) {
        // Passes list.data to the essay screen under the ExamEssay key, then closes the loading
        // dialog.
        Intent intent = new Intent(activity, DoExamEassayTestActivity.class);
        intent.putExtra(DoExamActivity.ExamEssay, list.data);
        activity.startActivity(intent);

        dialog.dismiss();
    }

    //面试专项
    public void showDialog_Interview(final int position) {
        // Interview path. It sends the same request as showDialog_LoadExam with count questions,
        // but the response goes directly to prepareInterview.
        dialog = new ProgressDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在加载试题...");
        dialog.show();
        RequestParams params = getParam();
        params.put("subjectId", children.get(position).id);
        params.put("number", "" + count);

        YApp.getInstance().subjectId = children.get(position).id;
        YApp.getInstance().count = count;

        ExamRequst.exam_wrong_questions(params, new TextHttpResponseHandler(ExerciseEveInfoList.class) {

            @Override
            public void onSuccess(ModelBase obj) {
                handleInterview((ExerciseEveInfoList) obj);
            }

            void handleInterview(ExerciseEveInfoList list) {
                prepareInterview(list);
            }

            @Override
            public void onException() {
                dialog.dismiss();
            }

            @Override
            public void onStateNoSUCCESS(ModelBase obj) {
                super.onStateNoSUCCESS(obj);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed. It cancels the requests the shared client tracks for
        // this activity, allowing ones already running to be interrupted.
        AsyncHttpClientHelper.createInstance().cancelRequests(activity, true);
    }
}
