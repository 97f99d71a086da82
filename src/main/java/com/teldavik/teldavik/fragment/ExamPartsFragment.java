/*
 * Shows the exam's question-bank tree as a flat, expandable list, along with a product banner and
 * the user's answer statistics, and starts the matching practice screen when a node is tapped. On
 * start it loads the last saved list and scroll position from local files, then asks the server
 * for the subject tree. Each subject is flattened into `children`, which the adapter reads
 * directly. When a saved list exists, the fresh tree is merged so that nodes the user had opened
 * stay open. `children` and the first visible position are written back to local files in
 * `onPause`, and RxBus events can ask for a reload while the view exists.
 */
package com.teldavik.teldavik.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.BarcodeScanActivity;
import com.teldavik.teldavik.activity.DoExamActivity;
import com.teldavik.teldavik.activity.DoExamEassayTestActivity;
import com.teldavik.teldavik.activity.DoExamInterViewActivity;
import com.teldavik.teldavik.activity.ToolKitActivity;
import com.teldavik.teldavik.activity.WebViewActivity;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.api.YWS;
import com.teldavik.teldavik.model.ExamEssay;
import com.teldavik.teldavik.model.ExamOrder;
import com.teldavik.teldavik.model.ExamPartList;
import com.teldavik.teldavik.model.ExerciseEveInfoList;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.PartList;
import com.teldavik.teldavik.model.UserRecordResponse;
import com.teldavik.teldavik.model.pay.ProductResult;
import com.teldavik.teldavik.rxbus.RxBus;
import com.teldavik.teldavik.support.PercentRelativeLayout;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.ToastUtils;
import com.teldavik.teldavik.view.NoviceGuideView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;

public class ExamPartsFragment extends BaseFragment {
    private View rootView;

    private RecyclerView exam_recyclerview;
    public LinearLayoutManager linearLayoutManager;
    public ExamSpecialAdapter examSpecialAdapter;
    public String url;
    public File file;
    public int index;
    public String count = "10";
    private UserRecordResponse record;

    public TextView exam_digest; //考试简介
    private TextView history_learn, subject_num, right_rate, subject_total;

    public RelativeLayout exam_product;
    public Button exam_open;

    RelativeLayout no_exam_rl;
    RelativeLayout rl_oneSelect;//新手导航

    private static final String USER_RECORD = "HomeFragment_USER_RECORD";

    /**
     * Creates the adapter before `initExamUI` because that method's main-thread completion
     * notifies it. The completion is delivered through the main-thread scheduler, so it runs after
     * this method returns and after `bindViews` has attached the adapter to the RecyclerView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_exam, null);
        //为知点击遮罩界面
        if (SpUtil.getBoolean("isFirstShowDiaglog", true)) {
            // The guide overlay is shown only while the stored `isFirstShowDiaglog` flag is true
            // (it defaults to true). The flag is cleared right after, so the overlay appears on
            // the first view creation only.
            final NoviceGuideView dialog = new NoviceGuideView(getActivity(), R.style.Dialog_FS);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            SpUtil.putBoolean("isFirstShowDiaglog", false);
        }
        rl_oneSelect = (RelativeLayout) rootView.findViewById(R.id.rl_oneSelect);
        examSpecialAdapter = new ExamSpecialAdapter();
        initExamUI();

        bindViews();

        rxBus();
        rxProduct();
        return rootView;
    }

    /**
     * Fetches the product list for the current user's exam type on an IO thread and handles it on
     * the main thread. Errors are swallowed, so on failure the banner keeps whatever visibility it
     * had. It runs again from `onResume` once the user has opened the product page.
     */
    public void rxProduct() {
        YWS.getService().getProduct("20", YApp.getCurrentUser().data.exam_type_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleProduct((ProductResult) o);
                    }

                    public void handleProduct(ProductResult product) {
                        checkProduct(product);
                    }

                });
    }

    /**
     * Only the first entry of `productList` is considered. The banner is hidden when there are no
     * products, or when any entry in `myProductList` has a `productId` equal to that first
     * product's `id`. Otherwise the banner shows its digest and opens its detail page.
     */
    private void checkProduct(final ProductResult product) {
        if (product.data.productList.length == 0) {
            exam_product.setVisibility(View.GONE);
        } else {
            // Set when the user already owns the first product. The loop continues after a match,
            // but the result is the same either way.
            boolean moreTrue = false;
            for (int i = 0; i < product.data.myProductList.length; i++) {
                if (product.data.myProductList[i].productId.equals(product.data.productList[0].id)) {
                    moreTrue = true;
                }
            }
            if (moreTrue) {
                exam_product.setVisibility(View.GONE);
            } else {
                exam_product.setVisibility(View.VISIBLE);
                exam_digest.setText(product.data.productList[0].digest);
                exam_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the global flag so that `onResume` clears it and calls `rxProduct`
                        // again after the web page closes. The banner can then disappear once the
                        // product has been bought.
                        YApp.needExamPartRefresh = true;
                        Intent intent = new Intent();
                        intent.setClass(mActivity, WebViewActivity.class);
                        intent.putExtra("WebViewActivity_title", "产品详情");
                        // The detail URL is the fixed product base URL with the product id
                        // appended.
                        intent.putExtra("WebViewActivity_url", ApiConstants.HOME_PRODUCT_URL + product.data.productList[0].id);
                        intent.putExtra("WebViewActivity_selfAdapterTitle", true);
                        mActivity.startActivity(intent);
                    }
                });
            }
        }
    }

    public ImageView exam_scan_barcode_image;

    /**
     * Looks up the header, statistics and list views, and attaches the adapter. It must run before
     * any callback that touches these fields, such as `checkProduct` and `recordSuccess`, since
     * they are null until this runs.
     */
    private void bindViews() {
        exam_scan_barcode_image = (ImageView) rootView.findViewById(R.id.exam_scan_barcode_image);
        exam_scan_barcode_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartAct(BarcodeScanActivity.class);
            }
        });

        //头部控件
        exam_digest = (TextView) rootView.findViewById(R.id.exam_digest);
        exam_open = (Button) rootView.findViewById(R.id.exam_open);
        history_learn = (TextView) rootView.findViewById(R.id.history_learn);
        history_learn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartAct(ToolKitActivity.class);
            }
        });
        //可见性控制
        exam_product = (RelativeLayout) rootView.findViewById(R.id.exam_product);
        //做题统计
        right_rate = (TextView) rootView.findViewById(R.id.home_right_rate_num);
        subject_num = (TextView) rootView.findViewById(R.id.home_subject_num_num);
        subject_total = (TextView) rootView.findViewById(R.id.home_whole_count_num);
        //题库
        exam_recyclerview = (RecyclerView) rootView.findViewById(R.id.exam_recyclerview);
        linearLayoutManager = new LinearLayoutManager(mActivity);
        exam_recyclerview.setLayoutManager(linearLayoutManager);
        linearLayoutManager.getBaseline();
        exam_recyclerview.getItemAnimator().setAddDuration(20);
        exam_recyclerview.getItemAnimator().setRemoveDuration(20);
        exam_recyclerview.setAdapter(examSpecialAdapter);
        // Restores the scroll position that `onPause` saved as text. A stored "0" means the top,
        // so no scroll is needed.
        String sChildrenPosition = SpUtil.checkString("sChildrenPosition");
        if (!"0".equals(sChildrenPosition)) {
            exam_recyclerview.getLayoutManager().scrollToPosition(GeneralUtil.pasI(sChildrenPosition));
        }
        exam_part_progress = (ProgressBar) rootView.findViewById(R.id.exam_part_progress);
        exam_part_progress.setVisibility(View.GONE);
        no_exam_rl = (RelativeLayout) rootView.findViewById(R.id.no_exam_rl);
    }

    /**
     * Requests the subject tree from the server. It runs once after the cached list has loaded,
     * and again on each REFRESHTREE or REFRESHEXAM bus event.
     */
    private void initData() {
        // Adds an If-Modified-Since header on the shared HTTP client when a last-fetch time is
        // cached for SUBJECTS, so the server can answer that nothing changed.
        String lastTime = SpUtil.getCache(SpUtil.LastTimeName("SUBJECTS"));
        if (!TextUtils.isEmpty(lastTime)) {
            AsyncHttpClientHelper.createInstance().addHeader("If-Modified-Since", lastTime);
        }
        ExamRequst.subjects(new TextHttpResponseHandler(ExamPartList.class) {
            @Override
            public void onSuccess(String content, Header[] headers) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
            }


            // The list is built and the adapter notified here on the main thread. An empty
            // response leaves the current list untouched.
            @Override
            public void onSuccess(ModelBase examPartsResponse, Header[] headers) {
                onSubjectsLoaded((ExamPartList) examPartsResponse, headers);
            }


            // An empty subject list only shows a toast; `children` and the adapter stay as they
            // were.
            public void onSubjectsLoaded(ExamPartList subjects, Header[] headers) {
                if (subjects.data.size() != 0) {
                    applySubjects(subjects, headers);
                    //更新到单
                    examSpecialAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast("此模块占无练习");
                }
            }

            // `refresh` chooses the path. It is true when a saved list was restored or a
            // REFRESHTREE event arrived, and then the new tree is merged with the current
            // expansion state. Otherwise the list is rebuilt with every subject collapsed.
            public void applySubjects(ExamPartList subjects, Header[] headers) {
                if (subjects.data.size() != 0) {
                    if (refresh) {
                        reflushExamTree(subjects);
                    } else {
                        initUi(subjects);
                    }
                }
            }
        });
    }

    /**
     * The last subject tree received from the server; subject headers read their display names
     * from it by index.
     */
    private ExamPartList examParts;
    /**
     * The rows the adapter shows, in order. Expanding a node inserts its direct children right
     * after it, and collapsing removes its whole open subtree.
     */
    List<PartList> children = new ArrayList<>();
    /**
     * Working list used while flattening the tree; `initUi` and `reflushExamTree` rebuild it on
     * each response.
     */
    ArrayList<PartList> items;

    /**
     * Flattens the tree to one header row per subject (level -1, storing the subject's index), an
     * optional quick-practice row (level -2), then that subject's top-level nodes, all collapsed.
     * For example, a subject with three nodes of model "1" becomes header, quick practice, node1,
     * node2, node3.
     */
    private void initUi(ExamPartList subjects) {
        examParts = subjects;
        items = new ArrayList<>();
        children = new ArrayList<>();

        PartList parent, expertPaperItem;
        for (int i = 0; i < examParts.data.size(); i++) {
            parent = new PartList();
            parent.level = -1;
            parent.position = i;
            // No quick-practice row is added when the subject has no nodes, when its first node is
            // null, or when its first node's `questionModel` is "2" or "3". Only the first node is
            // checked.
            if (examParts.data.get(i).questionSubjectList.isEmpty() || examParts.data.get(i).questionSubjectList.get(0) == null || "2".equals(examParts.data.get(i).questionSubjectList.get(0).questionModel) || "3".equals(examParts.data.get(i).questionSubjectList.get(0).questionModel)) {
                expertPaperItem = null;
            } else {
                expertPaperItem = new PartList();
                expertPaperItem.level = -2;
                // The quick-practice row has no node id of its own. It carries the subject id,
                // which `showDialog_LoadExam` sends as `examSubjectId`.
                expertPaperItem.subjectId = subjects.data.get(i).id;
            }
            items.add(parent);
            if (expertPaperItem != null)
                items.add(expertPaperItem);

            items.addAll(examParts.data.get(i).questionSubjectList);
        }
        // `children` receives a copy of `items`, so later inserts and removals on one list do not
        // affect the other.
        children.addAll(items);
    }

    /**
     * 更新数据
     */
    public boolean refresh = false;
    /**
     * Per-row flag in `reflushExamTree`. It stays true when a row matches nothing in the previous
     * `children`.
     */
    public boolean isNewSubject;

    /**
     * Merges a fresh tree with the rows that were on screen. It first expands every positive-level
     * node fully into `items`, then keeps headers, quick-practice rows, rows equal to a previously
     * visible row, and any level-1 row. For example, old rows [H, Q, A(open), A1, B] and a new
     * tree where A has A1 and A2 and B has B1 give [H, Q, A(open), A1, B]: A2 and B1 were not
     * visible, so they are dropped.
     */
    public void reflushExamTree(ExamPartList subjects) {
        examParts = subjects;
        items = new ArrayList<>();
        temp = new ArrayList<>();

        PartList parent, expertPaperItem;
        for (int i = 0; i < examParts.data.size(); i++) {
            parent = new PartList();
            parent.level = -1;
            parent.position = i;
            if (subjects.data.get(i).questionSubjectList.isEmpty() || subjects.data.get(i).questionSubjectList.get(0) == null || "2".equals(subjects.data.get(i).questionSubjectList.get(0).questionModel) || "3".equals(subjects.data.get(i).questionSubjectList.get(0).questionModel)) {
                expertPaperItem = null;
            } else {
                expertPaperItem = new PartList();
                expertPaperItem.level = -2;
                expertPaperItem.subjectId = subjects.data.get(i).id;
            }
            items.add(parent);
            if (expertPaperItem != null)
                items.add(expertPaperItem);

            items.addAll(examParts.data.get(i).questionSubjectList);
        }
        // The positive-level nodes are taken from a copy because `getAllChile` inserts into
        // `items` while this loop runs.
        temp.addAll(items);


        int number = 0;
        // Only top-level nodes are in `temp`, but each call expands its whole subtree. Lookups use
        // `indexOf`, which compares rows with `PartList.equals`.
        for (int j = 0; j < temp.size(); j++) {
            if (temp.get(j).level > 0) {
                number = items.indexOf(temp.get(j));
                getAllChile(temp.get(j), number + 1);
            }
        }
        temp.clear();

        //把user 节点渗入至新的集合中，
        for (int j = 0; j < items.size(); j++) {
            isNewSubject = true;
            if (items.get(j).level == -1) {
                temp.add(items.get(j));
            } else if (items.get(j).level == -2) {
                temp.add(items.get(j));
            } else {
                // Matching uses `equals` against the old rows. The new object is kept, and only
                // the open state (`arrowType` 1) is copied from the old match.
                for (int i = 0; i < children.size(); i++) {
                    if (children.get(i).equals(items.get(j))) {
                        temp.add(items.get(j));
                        if (children.get(i).arrowType == 1) {
                            temp.get(temp.size() - 1).arrowType = 1;
                        }
                        isNewSubject = false;
                        break;
                    }
                }
                // Level-1 rows are kept even when unmatched, so subjects or nodes that are new on
                // the server always appear, collapsed.
                if (items.get(j).level == 1 && isNewSubject) {
                    temp.add(items.get(j));
                }
            }
        }

        children = temp;
        // Clears the merge mode, so a later REFRESHEXAM event rebuilds the list collapsed unless
        // the flag is set again.
        refresh = false;
    }

    /**
     * Its visibility is set to GONE in `bindViews`.
     */
    ProgressBar exam_part_progress;
    /**
     * Progress dialog shared by the three load methods. Each load replaces it, and every success
     * and failure path dismisses the current one.
     */
    ProgressDialog dialog;

    /**
     * Requests `count` questions. Its remaining callbacks dismiss the dialog on exception,
     * non-success status or HTTP failure, and an empty or null question list only dismisses it.
     */
    private void showDialog_LoadExam(PartList data, int levels) {
        dialog = new ProgressDialog(mActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在加载试题...");
        dialog.show();
        RequestParams params = getParam();
        params.put("number", "" + count);
        // Subject-wide mode applies only to the quick-practice row (`levels` == -2) with a
        // non-empty `subjectId`. That row sends `examSubjectId`; any other row sends its own node
        // `id` as `subjectId`. The chosen id and count are also kept on the application object.
        YApp.getInstance().examSubject = !TextUtils.isEmpty(data.subjectId) && levels == -2;
        if (YApp.getInstance().examSubject) {
            params.put("examSubjectId", data.subjectId);
            YApp.getInstance().subjectId = data.subjectId;
        } else {
            params.put("subjectId", data.id);
            YApp.getInstance().subjectId = data.id;
        }

        YApp.getInstance().count = count;

        ExamRequst.squestions(params, new TextHttpResponseHandler(
                ExerciseEveInfoList.class) {

            @Override
            public void onSuccess(ModelBase publicBean) {
                onExamLoaded((ExerciseEveInfoList) publicBean);
            }

            public void onExamLoaded(ExerciseEveInfoList result) {
                if (result.data != null && result.data.size() != 0)
                    prepareExam(result);
                else
                    dialog.dismiss();
            }

            @Override
            public void onException() {
                dialog.dismiss();
            }

            @Override
            public void onStateNoSUCCESS(ModelBase publicBean) {
                super.onStateNoSUCCESS(publicBean);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable arg3) {
                dialog.dismiss();
            }

        });
    }

    /**
     * Wraps the questions in an `ExamOrder` of type "1" and starts the exam screen. The dialog is
     * dismissed after the activity is started.
     */
    private void prepareExam(ExerciseEveInfoList result) {
        if (result.data == null) {
            dialog.dismiss();
            return;
        }

        ExamOrder examOrder = new ExamOrder();
        examOrder.list = result.data;
        Intent intent = new Intent(mActivity, DoExamActivity.class);
        examOrder.types = "1";
        intent.putExtra(DoExamActivity.DO_EXAM, examOrder);
        mActivity.startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Passes the whole response to the interview screen under the `INTERVIEW` key. It does not
     * check whether the question list is empty.
     */
    private void prepareInterview(ExerciseEveInfoList result) {
        Intent intent = new Intent(mActivity, DoExamInterViewActivity.class);
        intent.putExtra(DoExamActivity.INTERVIEW, result);
        mActivity.startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Indexed by `level - 1` for tree rows, so level 1 gets white and levels 2 to 5 get the parts
     * color. Index 0 is also used for quick-practice and level-1 item backgrounds.
     */
    private int[] colors = {R.color.white, R.color.parts, R.color.parts, R.color.parts, R.color.parts};

    /**
     * 去除目录节点
     *
     * @param treeNode
     */
    public void removeAllChile(PartList treeNode) {
        // Works only on an open node. It marks the node closed, recursively closes any open child
        // that has children of its own, and removes its direct children from `children`. Each
        // level adds its direct-child count to `DeletSize`, so the caller knows how many rows
        // disappeared.
        List<PartList> childNodes = treeNode.questionSubjectList;
        if (treeNode.arrowType == 1) {
            treeNode.arrowType = 0;
            for (int i = 0; i < childNodes.size(); i++) {
                if (childNodes.get(i).arrowType == 1) {
                    // For example, if A is open with A1 (open, two children) and A2, the inner
                    // call adds 2, the outer call adds 2, and `DeletSize` ends at 4 rows.
                    if (childNodes.get(i).questionSubjectList.size() != 0) {
                        removeAllChile(childNodes.get(i));
                    }
                    childNodes.get(i).arrowType = 0;
                }
            }
            DeletSize += childNodes.size();
            children.removeAll(childNodes);
        }
    }

    ArrayList<PartList> temp = new ArrayList<>();

    /**
     * 递归显示子节点
     *
     * @param treeNode
     */
    public void getAllChile(PartList treeNode, int number) {
        // Inserts all of the node's children at `number` in `items`, then recurses into each child
        // that has children. Each recursion starts just after that child's current index, so the
        // result is depth-first: A, A1, A1's children, A2. It ignores `arrowType` and expands
        // everything.
        List<PartList> childrenNodes = treeNode.questionSubjectList;
        items.addAll(number, childrenNodes);
        for (int i = 0; i < childrenNodes.size(); i++) {
            if (childrenNodes.get(i).questionSubjectList.size() != 0) {
                // The index is looked up again because earlier siblings' subtrees have already
                // shifted this child further down.
                getAllChile(childrenNodes.get(i), items.indexOf(childrenNodes.get(i)) + 1);
            }
        }
    }

    // 简答题
    public void showDialog_LoadEssay(final PartList data) {
        // Loads a short-answer set for the node and opens the essay screen. A success response
        // goes straight to that screen without checking for an empty list.
        dialog = new ProgressDialog(mActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在加载试题...");
        dialog.show();
        RequestParams params = getParam();
        params.put("subjectId", data.id);
        // The request always asks for "10" questions, while the `count` field is what gets stored
        // on the application object.
        params.put("number", "10");
        YApp.getInstance().subjectId = data.id;
        YApp.getInstance().count = count;

        ExamRequst.squestions(params, new TextHttpResponseHandler(
                ExamEssay.class) {

            @Override
            public void onSuccess(ModelBase publicBean) {
                onEssayLoaded((ExamEssay) publicBean);
            }

            public void onEssayLoaded(ExamEssay result) {
                // Attaches the tapped node's id to the response data, so the essay screen receives
                // the subject it belongs to.
                result.data.subjectId = data.id;
                prepareEssay(result);
            }

            @Override
            public void onException() {
                dialog.dismiss();
            }

            @Override
            public void onStateNoSUCCESS(ModelBase publicBean) {
                super.onStateNoSUCCESS(publicBean);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable arg3) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends only the response's `data` part under the `ExamEssay` key, then dismisses the dialog.
     */
    public void prepareEssay(ExamEssay result) {
        Intent intent = new Intent(mActivity,
                DoExamEassayTestActivity.class);
        intent.putExtra(DoExamActivity.ExamEssay, result.data);
        mActivity.startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Loads questions for an interview-model node (`questionModel` "3") using the node id and
     * `count`, then hands the response to `prepareInterview`.
     */
    public void showDialog_Interview(final PartList data) {
        dialog = new ProgressDialog(mActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在加载试题...");
        dialog.show();
        RequestParams params = getParam();
        params.put("subjectId", data.id);
        params.put("number", "" + count);
        YApp.getInstance().subjectId = data.id;
        YApp.getInstance().count = count;

        ExamRequst.squestions(params, new TextHttpResponseHandler(
                ExerciseEveInfoList.class) {

            @Override
            public void onSuccess(ModelBase publicBean) {
                onExamLoaded((ExerciseEveInfoList) publicBean);
            }

            public void onExamLoaded(ExerciseEveInfoList result) {
                prepareInterview(result);
            }

            @Override
            public void onException() {
                dialog.dismiss();
            }

            @Override
            public void onStateNoSUCCESS(ModelBase publicBean) {
                super.onStateNoSUCCESS(publicBean);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable arg3) {
                dialog.dismiss();
            }
        });
    }

    private void saveData(final String content, final Header[] headers) {
        Thread thread = new Thread() {
            public void run() {
                SpUtil.saveAsFileWriter(content, "SUBJECTS", headers);
            }
        };
        thread.start();
    }

    /**
     * Row count removed by the last collapse. `onItemClick` resets it before each collapse and
     * passes it to `notifyItemRangeRemoved`.
     */
    int DeletSize = 0;


    /**
     * Renders `children` directly; the item count is its size at bind time. Every change to
     * `children` must be followed by a matching notify call, or the RecyclerView falls out of
     * step.
     */
    class ExamSpecialAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return createHolder(parent, i);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
            bindHolder((ExamDetailViewHolder) holder, i);
        }

        @Override
        public int getItemCount() {
            return children.size();
        }

        public ExamDetailViewHolder createHolder(ViewGroup viewGroup, int i) {
            ExamDetailViewHolder holder = new ExamDetailViewHolder(
                    LayoutInflater.from(mActivity).inflate(R.layout.item_examdetail, viewGroup, false));
            return holder;
        }


        /**
         * Holders are recycled, so each bind resets the divider, enter icon and every visibility
         * for its row type. The three row types are the subject header (-1), quick practice (-2)
         * and tree nodes (positive level).
         */
        public void bindHolder(final ExamDetailViewHolder holder, final int i) {
            final PartList partList = children.get(i);
            holder.detailDivider.setVisibility(View.VISIBLE);
            holder.enterIcon.setVisibility(View.GONE);
            if (partList.level == -1) {
                holder.itemLayout.setBackgroundResource(R.color.exampart);
                holder.examPartLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, GeneralUtil.dip2px(getActivity(), 50));
                holder.itemLayout.setLayoutParams(params);
                holder.titleText.setVisibility(View.VISIBLE);
                String title = "";
                // If the server tree has not arrived yet, for example when only the saved list is
                // shown, the header title stays empty.
                if (examParts != null && examParts.data != null) {
                    title = examParts.data.get(partList.position).displayName;
                }
                holder.treeLayout.setVisibility(View.GONE);
                holder.detailLayout.setVisibility(View.GONE);
                holder.nameText.setVisibility(View.GONE);
                holder.titleText.setText(title);
            } else if (partList.level == -2) {
                holder.examPartLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, GeneralUtil.dip2px(getActivity(), 50));
                holder.itemLayout.setLayoutParams(params);
                holder.itemLayout.setBackgroundResource(colors[0]);
                holder.titleText.setVisibility(View.VISIBLE);
                holder.treeLayout.setVisibility(View.GONE);
                holder.detailLayout.setVisibility(View.GONE);
                holder.nameText.setVisibility(View.GONE);
                holder.titleText.setText("快速练习");
                holder.enterIcon.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setVisibility(View.GONE);
                holder.treeLayout.setVisibility(View.VISIBLE);
                holder.detailLayout.setVisibility(View.VISIBLE);
                holder.nameText.setVisibility(View.VISIBLE);
                // Only nodes whose `questionModel` is not "2" or "3" get the 65dp layout with
                // accuracy and progress bars. Essay and interview nodes use a 50dp row without
                // statistics.
                if (!"2".equals(partList.questionModel) && !"3".equals(partList.questionModel)) {
                    RelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, GeneralUtil.dip2px(getActivity(), 65));
                    holder.itemLayout.setLayoutParams(params);
                    // The bars are updated only when the total count is non-null and non-zero and
                    // the done count is non-null. Accuracy falls back to 0 when `rightCount` is
                    // null or nothing has been done.
                    if (partList.subjectQuestionCount != null && partList.subjectQuestionCount != 0 && partList.brushQuestionCount != null) {
                        holder.ratingBar.setMax(100);
                        if (partList.rightCount == null || partList.brushQuestionCount == 0) {
                            holder.ratingBar.setProgress(0);
                        } else {
                            // Accuracy as a percentage of answered questions: 3 right out of 4
                            // done gives 75.
                            holder.ratingBar.setProgress((int) (partList.rightCount * 100 / partList.brushQuestionCount + 0.5));
                        }
                        // Coverage as a percentage of all questions in the node: 4 done out of 20
                        // gives 20.
                        holder.progressBar.setProgress((int) (partList.brushQuestionCount * 100 / partList.subjectQuestionCount + 0.5));
                    }
                    holder.progressText.setText(partList.brushQuestionCount + "/" + partList.subjectQuestionCount);
                    holder.examPartLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.examPartLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, GeneralUtil.dip2px(getActivity(), 50));
                    holder.itemLayout.setLayoutParams(params);
                }
                // The arrow icon follows the node state: a special icon for level-1 essay nodes, a
                // no-children icon for leaves, a down arrow when open and a right arrow when
                // closed.
                if (partList.level == 1) {
                    if ("2".equals(partList.questionModel)) {
                        holder.treeRightIv.setBackgroundResource(R.mipmap.no_level1);
                        holder.detailDivider.setVisibility(View.VISIBLE);
                    } else if (partList.questionSubjectList.size() == 0) {
                        holder.treeRightIv.setBackgroundResource(R.drawable.no_level);
                        holder.detailDivider.setVisibility(View.VISIBLE);
                    } else if (partList.arrowType == 1) {
                        holder.treeRightIv.setBackgroundResource(R.drawable.tree_two_down);
                    } else {
                        holder.treeRightIv.setBackgroundResource(R.drawable.tree_two_right);
                    }
                    holder.treeLayout.setBackgroundResource(colors[partList.level - 1]);
                    holder.itemLayout.setBackgroundResource(colors[0]);
                } else {
                    holder.itemLayout.setBackgroundResource(R.color.parts);
                    if (partList.questionSubjectList.size() == 0) {
                        holder.treeRightIv.setBackgroundResource(R.drawable.no_level);
                        holder.detailDivider.setVisibility(View.VISIBLE);
                    } else if (partList.arrowType == 1) {
                        holder.treeRightIv.setBackgroundResource(R.drawable.tree_two_down);
                    } else {
                        holder.treeRightIv.setBackgroundResource(R.drawable.tree_two_right);
                    }
                    holder.treeLayout.setBackgroundResource(colors[partList.level - 1]);
                }
            }
            holder.nameText.setText(partList.name);

            // Listeners are created on every bind so that they capture this row's node and holder.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(partList, holder, i, v);
                }
            });

            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLoadClick(partList, v);
                }
            });

            // Indentation grows with depth: the left margin is `level` × 5dp, so a level-3 node
            // sits 15dp in.
            int padding = partList.level;
            RelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(padding * GeneralUtil.dip2px(getActivity(), 5), 0, 0, 0);
            holder.levelLayout.setLayoutParams(params);
        }

        /**
         * Header rows ignore taps. The quick-practice row starts a subject-wide exam, and tree
         * rows toggle open or closed.
         */
        final void onItemClick(final PartList partList, ExamDetailViewHolder holder, int i, View v) {
            if (partList.level != -1) {
                if (partList.level == -2) {
                    showDialog_LoadExam(partList, partList.level);
                } else {
                    //一级描点击绑定插入事件
                    List<PartList> list = partList.questionSubjectList;
                    if (partList.arrowType == 1) {
                        DeletSize = 0;
                        removeAllChile(partList);
                        if (list.size() != 0) {
                            holder.treeRightIv.setBackgroundResource(R.drawable.tree_two_right);
                        }
                        // `partList` is still in `children` after its descendants are removed, so
                        // the range starts right after it and covers the `DeletSize` rows that
                        // were removed.
                        notifyItemRangeRemoved(children.indexOf(partList) + 1, DeletSize);
                    } else {
                        partList.arrowType = 1;
                        // Only the direct children are inserted, and their own open state is not
                        // reapplied. `removeAllChile` resets it to closed when the node collapses.
                        children.addAll(children.indexOf(partList) + 1, list);
                        if (list.size() != 0) {
                            holder.treeRightIv.setBackgroundResource(R.drawable.tree_two_down);
                        }
                        notifyItemRangeInserted(children.indexOf(partList) + 1, list.size());
                    }
                    Log.i("POSITION", i + "");
                }
            }
        }

        /**
         * Chooses the loader from the node's `questionModel`: "2" loads essays, "3" loads an
         * interview, and anything else loads a regular exam. That exam passes the node's positive
         * level, so it uses the node id rather than a subject id.
         */
        private void onLoadClick(PartList partList, View v) {
            if ("2".equals(partList.questionModel)) {
                showDialog_LoadEssay(partList);
            } else if ("3".equals(partList.questionModel)) {
                showDialog_Interview(partList);
            } else {
                showDialog_LoadExam(partList, partList.level);
            }
        }

        /**
         * Caches the row's child views once per inflated layout so that binding avoids repeated
         * `findViewById` calls.
         */
        class ExamDetailViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            ImageView detailImage;
            RelativeLayout itemLayout;
            RelativeLayout treeLayout;
            View detailDivider;
            RelativeLayout detailLayout;
            RelativeLayout levelLayout;
            TextView titleText;
            LinearLayout examPartLayout;
            RatingBar ratingBar;
            ProgressBar progressBar;
            TextView progressText;
            ImageView enterIcon;
            ImageView treeRightIv;


            public ExamDetailViewHolder(View itemView) {
                super(itemView);
                treeRightIv = (ImageView) itemView.findViewById(R.id.tree_right_iv);
                levelLayout = (RelativeLayout) itemView.findViewById(R.id.rl_level);
                enterIcon = (ImageView) itemView.findViewById(R.id.exam_enter);
                examPartLayout = (LinearLayout) itemView.findViewById(R.id.exam_part_ll);
                nameText = (TextView) itemView.findViewById(R.id.examdetail_tv);
                detailImage = (ImageView) itemView.findViewById(R.id.examdetail_miv);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_exampart);
                treeLayout = (RelativeLayout) itemView.findViewById(R.id.exam_detail_tree);
                detailDivider = itemView.findViewById(R.id.exam_detail_v);
                detailLayout = (RelativeLayout) itemView.findViewById(R.id.exam_detail_Rl);
                titleText = (TextView) itemView.findViewById(R.id.exam_detail_title);
                ratingBar = (RatingBar) itemView.findViewById(R.id.exam_part_ratingbar);
                progressBar = (ProgressBar) itemView.findViewById(R.id.exam_part_pb);
                progressText = (TextView) itemView.findViewById(R.id.exam_part_tv);
            }

        }
    }


    /**
     * Reads the saved row list on an IO thread, then on the main thread refreshes the adapter if
     * possible and starts the server request. This keeps the network response from being applied
     * before the cached list, and with it the `refresh` flag, is in place.
     */
    private void initExamUI() {
        Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object o) {
                loadCachedChildren((Subscriber<? super ExamPartList>) o);
            }

            // A non-empty saved list switches the next server response into merge mode. An empty
            // list, a null list or any read error leaves an empty list, and completion is
            // signalled either way. No item is emitted.
            public void loadCachedChildren(Subscriber<? super ExamPartList> observer) {
                try {
                    children = SpUtil.checkCacheList("sChildren");
                    if (children != null && children.size() != 0) {
                        refresh = true;
                    } else {
                        children = new ArrayList<>();
                    }
                } catch (Exception e) {
                    children = new ArrayList<>();
                }
                observer.onCompleted();
            }

        })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        // Notifies only when rows exist and the server tree is already present.
                        // Otherwise the header rows would have no titles to show.
                        if (children != null && children.size() != 0 && examParts != null)
                            examSpecialAdapter.notifyDataSetChanged();
                        initData();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object examItem) {
                        onCachedItem((ExamPartList) examItem);
                    }

                    public void onCachedItem(ExamPartList examItem) {
                    }
                });
    }

    /**
     * Subscribes to the shared RxBus through a connectable stream and connects it at once. The
     * resulting subscription is kept so `onDestroyView` can end it.
     */
    public void rxBus() {
        ConnectableObservable<Object> rxBusObservable = RxBus.getRxBusSingleton().publish();
        rxBusObservable.subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                onBusEvent(event);
            }
        });
        // Items start flowing only after `connect`, which is why the subscriber is added first.
        rxBusSubscription = rxBusObservable.connect();
    }

    private Subscription rxBusSubscription;

    /**
     * Bus event that reloads the tree while keeping the rows the user had opened.
     */
    public static String REFRESHTREE = "REFRESHTREE";

    /**
     * REFRESHTREE sets merge mode before reloading. REFRESHEXAM reloads with whatever `refresh`
     * currently holds, which is normally false, so the list is rebuilt collapsed. Other events are
     * ignored.
     */
    final void onBusEvent(Object event) {
        if (event.equals(REFRESHTREE)) {
            refresh = true;
            initData();
        } else {
            if (event.equals("REFRESHEXAM")) {
                initData();
            }
        }
    }

    /**
     * Ends the bus connection so events stop reaching this fragment after its views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rxBusSubscription != null) {
            rxBusSubscription.unsubscribe();
        }
    }


    /**
     * Fetches the user's answer statistics, adding If-Modified-Since from the cached time when one
     * exists. A status of 0 updates the header. The raw body and headers are cached whatever the
     * status, and parse errors are only printed.
     */
    public void requestRecord() {
        String lastTime = SpUtil.getCache(SpUtil.LastTimeName(USER_RECORD));
        if (!TextUtils.isEmpty(lastTime)) {
            AsyncHttpClientHelper.createInstance().addHeader("If-Modified-Since", lastTime);
        }
        RequestParams params = GeneralUtil.generateRequestParams(mActivity);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.HOME_PROFILE_RECORD, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            record = new Gson().fromJson(new String(bytes),
                                    UserRecordResponse.class);
                            if (record.status == 0) {
                                recordSuccess();
                            }
                            SpUtil.saveAsFileWriter(new String(bytes), USER_RECORD, headers);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes,
                                          Throwable throwable) {
                        throwable.printStackTrace();
                    }

                });
    }

    /**
     * The accuracy shown is rounded to a whole percent: 7 right out of 9 gives 77.78 + 0.5, which
     * becomes 78. When `rightCount` is 0 or less, the rate is 0 and no division takes place.
     */
    private void recordSuccess() {
        int rate = 0;
        if (record.data.rightCount > 0) {
            rate = (int) (record.data.rightCount * 100.0 / record.data.userCount + 0.5);
        }
        right_rate.setText(rate + "");
        subject_num.setText(record.data.userCount + "");
        subject_total.setText("/" + record.data.totalQuestion);
    }

    /**
     * Shows the last statistics held in memory at once, then refreshes them from the server. The
     * product banner is reloaded only after the product page was opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFromLocal();
        requestRecord();
        if (YApp.needExamPartRefresh) {
            YApp.needExamPartRefresh = false;
            rxProduct();
        }
    }

    /**
     * `record` is only filled by a successful `requestRecord`, so on the first resume nothing is
     * shown here.
     */
    private void loadFromLocal() {
        if (record != null) {
            recordSuccess();
        }
    }

    /**
     * Saves the current rows as JSON and the first visible position, which `initExamUI` and
     * `bindViews` read back on the next start. `findFirstVisibleItemPosition` returns -1
     * (RecyclerView.NO_POSITION) when no row is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (children != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<PartList>>() {
            }.getType();
            String s = gson.toJson(children, type);
            SpUtil.saveAsFileWriter(s, "sChildren");
            SpUtil.saveAsFileWriter(((LinearLayoutManager) exam_recyclerview.getLayoutManager()).findFirstVisibleItemPosition() + "", "sChildrenPosition");
        }
    }

}
