/*
 * Shows the user's exam and practice history as a paged list with swipe-to-delete rows, and opens
 * a finished record's score or resumes an unfinished one. initTest requests pages of 10 rows and
 * appends them to test_exam_his, which backs ExamPartAdapter. The scroll listener requests the
 * next page when the last loaded row becomes visible. pageIndex and loadState decide which page
 * comes next and whether more may be requested. An unfinished record goes through getResult then
 * Result: the saved answers are fetched first, then the questions, and the two are merged into an
 * ExamOrder for DoExamActivity, with one progress dialog shared by both steps.
 */
package com.teldavik.teldavik.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.DoExamActivity;
import com.teldavik.teldavik.activity.ScoreActivity_Exam;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.model.ExamList;
import com.teldavik.teldavik.model.ExamOrder;
import com.teldavik.teldavik.model.ExamResult;
import com.teldavik.teldavik.model.Exam_his;
import com.teldavik.teldavik.model.ExerciseEveInfoList;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.utils.DateUtils;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MItemDecoration;
import com.teldavik.teldavik.utils.ToastUtils;
import com.teldavik.teldavik.view.recycleview.RecyclerSwipeAdapter;
import com.teldavik.teldavik.view.recycleview.SwipeLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MyTestFragment extends BaseFragment {

    public View rootView;
    public View currentItem;
    public boolean open;
    LinearLayoutManager layoutManager;
    private ProgressBar loadingBar;

    private ImageView emptyImage;
    private TextView emptyText;
    private RecyclerView test;
    /**
     * Paging states stored in loadState; the scroll listener does nothing while it is LOADING or
     * COMPLETE.
     */
    private static final int LOAD_STATE_IDLE = 0;
    private static final int LOAD_STATE_LOADING = 1;
    private static final int LOAD_STATE_COMPLETE = 2;
    private static final int LOAD_STATE_FAILURE = 3;
    private static final int LOAD_STATE_SUCCESS = 4;
    /**
     * Starts at 0 (IDLE), so the first scroll to the end of the list may request a page.
     */
    private int loadState;
    /**
     * Created in getResult and dismissed by the handlers of either chained request, so both steps
     * share this one field.
     */
    private ProgressDialog dialog;

    /**
     * Rows in server order, one page after another; cleared when a page-1 response arrives.
     */
    List<Exam_his.History> test_exam_his = new ArrayList<>();
    /**
     * 1-based number of the next page to request; after pages 1 and 2 have loaded it is 3.
     */
    public int pageIndex = 1;

    public ExamPartAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_test, null);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pl);
        emptyImage = (ImageView) rootView.findViewById(R.id.iv);
        emptyText = (TextView) rootView.findViewById(R.id.bt);
        layoutManager = new LinearLayoutManager(getActivity());
        test = (RecyclerView) rootView.findViewById(R.id.my_test);
        test.setLayoutManager(layoutManager);
        test.addItemDecoration(new MItemDecoration(getActivity(), 1));
        adapter = new ExamPartAdapter();
        test.setAdapter(adapter);
        // Loads more only when the last visible position is the last loaded row.
        test.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (loadState == LOAD_STATE_LOADING || loadState == LOAD_STATE_COMPLETE) {
                    return;
                }
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                // With 10 rows loaded, a last visible position of 9 loads the next page. On an
                // empty list size()-1 is -1, and the -1 check stops a request there.
                if (lastItemPosition == test_exam_his.size() - 1 && lastItemPosition != -1) {
                    initTest();
                    // Marked as loading so further scroll events don't request the same page again
                    // before the response arrives.
                    loadState = LOAD_STATE_LOADING;
                }
            }
        });

        // First page, requested with pageIndex 1.
        initTest();
        return rootView;
    }

    /**
     * Only tells the server to delete the session. The row has already been removed locally by
     * onDeleteClick, so a failure just shows a toast and the row is not restored.
     */
    private void delectExam(Exam_his.History history) {
        RequestParams params = getParam();
        params.put("sessionId", history.sessionId);
        ExamRequst.user_question_exam_delecte(params, new TextHttpResponseHandler<ModelBase>(ModelBase.class) {
            @Override
            public void onSuccess(ModelBase response) {
                ToastUtils.showToast("删除成功");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                ToastUtils.showToast("删除失败");
            }
        });
    }

    /**
     * 获取试卷
     */

    public void getResult(Exam_his.History history) {
        // On success it is dismissed in the onResponses of the follow-up request in Result.
        dialog = new ProgressDialog(getActivity());
        dialog.show();
        // First step of resuming: fetch the session's result report, then pass it to Result, which
        // fetches the questions.
        RequestParams requestParams = getParam();
        requestParams.put("sessionId", history.sessionId);
        ExamRequst.result(requestParams, new TextHttpResponseHandler<ExamResult>(ExamResult.class) {
            @Override
            public void onSuccess(ExamResult response) {
                handleResult(response);
            }

            @Override
            protected void onResponses() {
            }

            public void handleResult(final ExamResult examResult) {
                Result(history, examResult);
            }

            @Override
            public void onStateNoSUCCESS(ModelBase model) {
                // A response whose state is not success ends the chain here, so the dialog has to
                // be closed at this point.
                super.onStateNoSUCCESS(model);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.showToast("加载失败");
            }
        });
    }

    /**
     * Second step of resuming: fetch the session's questions and merge the saved answers from
     * examResult into them.
     */
    private void Result(final Exam_his.History history, final ExamResult examResult) {
        RequestParams params = getParam();
        params.put("sessionId", history.sessionId);
        ExamRequst.his_subjects_questions(params, new TextHttpResponseHandler<ExerciseEveInfoList>(ExerciseEveInfoList.class) {
            @Override
            public void onSuccess(ExerciseEveInfoList response) {
                handleQuestions(response);
            }

            public void handleQuestions(final ExerciseEveInfoList questions) {
                ExamOrder e = new ExamOrder();
                e.answerDatas = examResult.data.report;
                // currentSeq counts from 1 and position from 0, so a currentSeq of "5" resumes at
                // index 4.
                e.position = GeneralUtil.pasI(history.currentSeq) - 1;
                long s = 0;
                // Report entries are keyed by the 1-based question number as a string. The
                // question at index 2 takes the answer from the entry whose i is "3", and only the
                // first matching entry counts. A question with no entry keeps an empty answer.
                for (int i = 0; i < questions.data.size(); i++) {
                    questions.data.get(i).user_answer = "";
                    for (int j = 0; j < e.answerDatas.size(); j++) {
                        if (("" + (i + 1)).equals(e.answerDatas.get(j).i)) {
                            questions.data.get(i).user_answer = e.answerDatas.get(j).a;
                            // Sums d over the matched entries only; entries with no matching
                            // question add nothing.
                            s = s + e.answerDatas.get(j).d;
                            break;
                        }
                    }
                }
                e.list = questions.data;
                e.sid = history.sessionId;
                e.types = "1";
                // Integer division truncates, so a sum of 125400 gives 125.
                e.duration = s / 1000;

                Intent intent = new Intent(getActivity(), DoExamActivity.class);
                intent.putExtra(DoExamActivity.Exam_HISTORY, e);
                startActivity(intent);
                // Set only once the exam screen has actually been started.
                YApp.needFlushMyPaper = true;
            }

            @Override
            protected void onResponses() {
                // Normal end of the chained resume; this closes the dialog opened in getResult.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Puts history into the intent under the key "result" and starts the activity c with it.
     */
    public void startA(Class c, ExamList.Result history) {
        Intent intent = new Intent(getActivity(), c);
        intent.putExtra("result", history);
        startActivity(intent);
    }


    /**
     * Binds history rows to swipe layouts; the row list is the fragment's test_exam_his.
     */
    class ExamPartAdapter extends RecyclerSwipeAdapter<ExamPartAdapter.ExamPartViewHolder> {
        @Override
        public ExamPartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ExamPartViewHolder holder = new ExamPartViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_item, parent, false));
            return holder;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipeLayout;
        }

        @Override
        public void onBindViewHolder(final ExamPartViewHolder holder, final int position) {
            final Exam_his.History history = test_exam_his.get(position);

            // Registers each bound swipe layout with the item manager; onDeleteClick removes it
            // again.
            adapter.mItemManger.mShownLayouts.add(holder.swipeLayout);

            // Any touch on a row closes open swipe rows. Returning false lets the row's click
            // listener still receive the event.
            holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (adapter.mItemManger.getOpenItems().size() != 0) {
                        adapter.mItemManger.closeAllItems();
                    }
                    return false;
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is captured at bind time; notifyDataSetChanged after a delete
                    // rebinds the rows so later positions are captured again.
                    onDeleteClick(holder, position, history, v);
                }
            });
            holder.titleText.setText(history.subjectName);
            String t = DateUtils.getTimestamp(history.createTime);
            // Progress "1" is shown as finished, with the question count and accuracy; anything
            // else is shown as unfinished.
            if ("1".equals(history.progress)) {
                int percent = 0;
                // An empty count or a rightCount of "0" skips the division and leaves percent at
                // 0.
                if (!TextUtils.isEmpty(history.rightCount) && !TextUtils.isEmpty(history.questionCount) && !"0".equals(history.rightCount)) {
                    // The int cast truncates: 7 right of 9 gives 77.7 and shows 77%.
                    percent = (int) (GeneralUtil.pasF(history.rightCount) / GeneralUtil.pasF(history.questionCount) * 100);
                }
                holder.contentText.setText(t + ", 共" + history.questionCount + "道题, 正确率" + percent + "%");
            } else {
                // With currentSeq "3" and questionCount "10" the text ends with ",3/10 (未完成)".
                holder.contentText.setText(t + "," + GeneralUtil.pasI(history.currentSeq) + "/" + GeneralUtil.pasI(history.questionCount) + " (未完成)");
            }
            // modelType "0" and "1" get their own labels; every other value falls to the last
            // label.
            if (history.modelType.equals("0")) {
                holder.typeButton.setText("模块");
            } else if (history.modelType.equals("1")) {
                holder.typeButton.setText("错题");
            } else {
                holder.typeButton.setText("切磋");
            }
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(history, view);
                }
            });
        }

        /**
         * Removes the row locally and refreshes before the server call, so the list updates
         * without waiting for the response.
         */
        private void onDeleteClick(final ExamPartViewHolder holder, final int position, final Exam_his.History history, View view) {
            mItemManger.removeShownLayouts(holder.swipeLayout);
            test_exam_his.remove(position);
            notifyDataSetChanged();

            delectExam(history);
        }

        /**
         * A finished record opens the score screen with a Result that carries only the sessionId.
         * Any other record goes through getResult to resume the exam.
         */
        private void onItemClick(Exam_his.History history, View view) {
            if ("1".equals(history.progress)) {
                ExamList el = new ExamList();
                // Result is an inner class, so it needs an enclosing ExamList instance.
                ExamList.Result e = el.new Result();
                e.sessionId = history.sessionId;
                startA(ScoreActivity_Exam.class, e);
            } else {
                getResult(history);
            }
        }

        @Override
        public int getItemCount() {
            return test_exam_his != null ? test_exam_his.size() : 0;
        }

        class ExamPartViewHolder extends RecyclerView.ViewHolder {
            public SwipeLayout swipeLayout;
            public TextView titleText;
            public TextView contentText;
            public LinearLayout deleteButton;
            public LinearLayout itemLayout;
            public Button typeButton;

            public ExamPartViewHolder(View itemView) {
                super(itemView);

                swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
                deleteButton = (LinearLayout) itemView.findViewById(R.id.delete_exam);
                titleText = (TextView) itemView.findViewById(R.id.item_exam_title);
                contentText = (TextView) itemView.findViewById(R.id.item_exam_content);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.item_exam_ll);
                typeButton = (Button) itemView.findViewById(R.id.item_exam_type);

            }
        }
    }


    /**
     * 获取练习数据
     */
    private void initTest() {
        // Requests page pageIndex, with 10 rows per page.
        RequestParams params = getParam();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", "10");
        ExamRequst.subject_list(params, new TextHttpResponseHandler<Exam_his>(Exam_his.class) {
            @Override
            public void onSuccess(Exam_his response) {
                handleList(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String error, Throwable e) {
                // Only hides the loader; pageIndex and loadState keep their values.
                loadingBar.setVisibility(View.GONE);
            }

            public void handleList(Exam_his exam_his) {
                // A page-1 response replaces the list. An empty one shows the empty state and
                // returns without advancing pageIndex.
                if (pageIndex == 1) {
                    test_exam_his.clear();
                    if (exam_his.data.size() == 0) {
                        //显示空
                        emptyImage.setVisibility(View.VISIBLE);
                        emptyText.setText("您还没有练习噢");
                        emptyText.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.GONE);
                        return;
                    }
                }
                emptyImage.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                // Advanced on every response except an empty first page.
                pageIndex++;
                loadingBar.setVisibility(View.GONE);
                test_exam_his.addAll(exam_his.data);
                adapter.notifyDataSetChanged();
                // A short page means the end of the data: 7 rows sets COMPLETE and stops scroll
                // loading. If the last page holds exactly 10 rows, the next request returns 0 rows
                // and sets COMPLETE then.
                if (exam_his.data.size() < 10) {
                    loadState = LOAD_STATE_COMPLETE;
                }

            }

            @Override
            protected void onResponses() {
                // Sets loadState to SUCCESS, which the scroll listener does not block.
                loadState = LOAD_STATE_SUCCESS;
            }
        });


    }


    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getRawX() < x
                || ev.getRawX() > (x + view.getWidth())
                || ev.getRawY() < y
                || ev.getRawY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    /**
     * 刷新练习列表数据
     */
    public void reflushText() {
        // Clears the rows, refreshes, and restarts from page 1; loadState is left as it is.
        if (test_exam_his != null) {
            test_exam_his.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            initTest();
        }
    }


}
