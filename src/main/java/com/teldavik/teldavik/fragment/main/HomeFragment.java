/*
 * Builds the home tab: a header holding a banner, a horizontal strip of teacher exams, a web page,
 * buttons and a study plan card sits above a paged product list in an XRecyclerView. initData
 * looks up the header and root views and loads the web page. setListener wires clicks, creates
 * HomeAdapter and starts the first refresh and the local exam-history check, so it depends on the
 * views initData found. refresh() reloads every header section and the first product page, and
 * onResume repeats parts of it when YApp flags ask for it. Paging state is shared between the
 * fragment's productList and the adapter's loadState, which both the scroll listener and the
 * network callbacks read and write.
 */
package com.teldavik.teldavik.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.BarcodeScanActivity;
import com.teldavik.teldavik.activity.ChallengeTeacherActivity;
import com.teldavik.teldavik.activity.ExamSelectActivity;
import com.teldavik.teldavik.activity.SearchActivity;
import com.teldavik.teldavik.activity.StudyPlanCustomActivity;
import com.teldavik.teldavik.activity.StudyPlanLevelActivity;
import com.teldavik.teldavik.adapter.ChallengeExamAdapter;
import com.teldavik.teldavik.adapter.LoadingMoreState;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.api.BusinessInterface;
import com.teldavik.teldavik.api.ExamBusiness;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.api.YWS;
import com.teldavik.teldavik.db.ExamHistoryDbUtil;
import com.teldavik.teldavik.greendao.ExamHistroy;
import com.teldavik.teldavik.model.ChallengeTeacher;
import com.teldavik.teldavik.model.ExamPoint;
import com.teldavik.teldavik.model.HomePlan;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.home.HomeProduct;
import com.teldavik.teldavik.model.home.HomeProductList;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MItemDecoration;
import com.teldavik.teldavik.utils.MLogUtils;
import com.teldavik.teldavik.view.StudyPlanView;
import com.teldavik.teldavik.widget.home.BannerView;
import com.teldavik.teldavik.widget.home.HomeButtons;
import com.teldavik.teldavik.widget.home.HomeClassItem;
import com.teldavik.teldavik.widget.home.HomeClassTitle;
import com.teldavik.teldavik.widget.home.HomeFooter;
import com.teldavik.teldavik.widget.home.HomeHolder;
import com.teldavik.teldavik.widget.home.HomeWeb;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFragment extends MainFragment {
    public static final String path = "HOMEFRAGMENT_PLAN";
    /**
     * Host callback captured in onAttach; it stays null when the attached context does not
     * implement HomeTabCommunicator.
     */
    private com.teldavik.teldavik.fragment.main.HomeFragment.HomeTabCommunicator communicator;

    TextView examChange;
    ImageView searchView;
    ImageView barcodeScan;
    SwipeRefreshLayout swipeLayout;
    /**
     * 顶部的滚动
     */
    BannerView bannerView;
    /**
     * 标题控件.
     */
    HomeClassTitle homeClassTitle;
    HomeButtons buttonsView;
    HomeWeb homeWeb;
    /**
     * Starts true so the first refresh() skips the JavaScript reload, because initData has already
     * loaded the page URL; refresh() sets it false on every call.
     */
    public boolean isFirst = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is only kept as the tab switcher when it implements the interface, so other
        // hosts can still attach.
        if (context instanceof HomeTabCommunicator)
            communicator = (HomeTabCommunicator) context;
    }

    /**
     *学习计划
     */
    StudyPlanView studyPlanView;

    XRecyclerView recyclerView;
    HomeAdapter adapter;
    public LinearLayout header,challenge_teacher;
    public HomeClassTitle home_teacher_title;
    private RecyclerView challenge_exam_rc;

    /**
     * 课程列表, 上拉加载更多所添加的课程.
     */
    private List<HomeProduct> productList;
    LinearLayout linearLayout;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_home);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //添加头部
        header = (LinearLayout) View.inflate(getContext(),R.layout.home_header,null);
        challenge_teacher = (LinearLayout) find(header,R.id.challenge_teacher);
        home_teacher_title = (HomeClassTitle) find(header,R.id.home_teacher_title);
        home_teacher_title.setTitle("名师卷","查看往期");
        home_teacher_title.setOnClickListener(v -> StartAct(ChallengeTeacherActivity.class));
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        // The teacher exam strip scrolls sideways, unlike the vertical product list.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        challenge_exam_rc = (RecyclerView) find(header,R.id.challenge_exam_rc);
        challenge_exam_rc.addItemDecoration(new MItemDecoration(mActivity, 1));
        challenge_exam_rc.setLayoutManager(manager);

        examChange = (TextView) find(mRootView, R.id.home_exam_bar_textview);
        barcodeScan = (ImageView) find(mRootView, R.id.main_scan_barcode_image);
        searchView = (ImageView) find(mRootView, R.id.home_fragment_search);
        swipeLayout = (SwipeRefreshLayout) find(mRootView, R.id.home_fragment_swipe);

        recyclerView = (XRecyclerView) find(mRootView,R.id.home_fragment_recycler);
        recyclerView.addHeaderView(header);

        //轮播图
        bannerView = (BannerView) find(header, R.id.home_bannerview);
        bannerView.setSwipeRefresh(swipeLayout);

        homeClassTitle = (HomeClassTitle) find(header, R.id.home_class_title);
        buttonsView = (HomeButtons) find(header, R.id.home_buttons);
        homeWeb = (HomeWeb) find(header, R.id.home_web);

        homeClassTitle.setOnClickListener(v -> {
            communicator.changeToLivingTab();
        });
        homeWeb.setHomeFeature(swipeLayout);
        homeWeb.setActivity(mActivity);
        // The current user's exam type is passed in the URL fragment, so the page content follows
        // the chosen exam type.
        homeWeb.loadUrl(ApiConstants.TodayRecommended
                + "#examTypeId=" + YApp.getCurrentUser().data.exam_type_id);
        linearLayout = (LinearLayout)find(header,R.id.home_ll);
        studyPlanView = (StudyPlanView) find(header,R.id.studyplanview);
        this.productList = new ArrayList<>();
    }

    /**
     * 初始化老师列表
     */
    private void intiTeacherUI(ChallengeTeacher challengeTeacher) {
        // A null or empty response hides the whole teacher section; otherwise a new
        // ChallengeExamAdapter is built from each response, replacing the previous one.
        if(challengeTeacher.data == null || challengeTeacher.data.size() == 0){
            challenge_teacher.setVisibility(LinearLayout.GONE);
        }else {
            challenge_teacher.setVisibility(LinearLayout.VISIBLE);
            ChallengeExamAdapter adapter = new ChallengeExamAdapter(challengeTeacher.data, mActivity);
            challenge_exam_rc.setAdapter(adapter);
        }
    }

    public void requestTeacher() {
        RequestParams params = getParam();
        // Asks the server for at most 10 recent teacher exams.
        params.put("count", "10");
        ExamRequst.exams_ugc_recent_list(params, new TextHttpResponseHandler(ChallengeTeacher.class) {
            @Override
            public void onSuccess(String responseString, Header[] headers) {

            }

            @Override
            public void onSuccess(ModelBase data) {
                handleTeacher((ChallengeTeacher) data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            public void handleTeacher(ChallengeTeacher messageBean) {
                intiTeacherUI(messageBean);
            }
        });
    }

    @Override
    protected void setListener() {
        swipeLayout.setColorSchemeResources(R.color.toolbar_color, android.R.color.black, android.R.color.holo_green_light, android.R.color.holo_purple);
        examChange.setOnClickListener(view -> startActivity(ExamSelectActivity.class));
        barcodeScan.setOnClickListener(view -> StartAct(BarcodeScanActivity.class));
        searchView.setOnClickListener(view -> startActivity(SearchActivity.class));
        adapter = new HomeAdapter();
        swipeLayout.setOnRefreshListener(HomeRefreshListener.create(this));
        //显示课程
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Infinite scroll: a next page is requested only when the adapter reports 103
                // (more available) and the last adapter row is visible. With 10 products and state
                // 103 the adapter has 11 rows, so seeing position 10 (the footer) calls
                // loadProducts(false).
                if (adapter.loadState == 103) {
                    if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                        adapter.loadProducts(false);
                    }
                }
            }
        });

        // XRecyclerView's own pull-to-refresh and load-more are turned off; the SwipeRefreshLayout
        // and the scroll listener above do these jobs instead.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        // The first load happens here rather than in initData because refresh() needs the adapter
        // created a few lines above.
        refresh();
        checkExam();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The exam bar text is read again on every resume, so it shows the current user's exam
        // type name after returning from another screen.
        examChange.setText(YApp.getCurrentUser().data.exam_type_name);
        // Each flag is reset once acted on, so a refresh runs once per request; the exam parts
        // fragment's products are reloaded only when the host activity holds one.
        if (YApp.needHomeRefresh) {
            refresh();
            YApp.needHomeRefresh = false;
            if (mActivity != null && mActivity.examPartsFragment != null) {
                mActivity.examPartsFragment.rxProduct();
            }

        }

        if(YApp.needHomePlanRefresh){
            YApp.needHomePlanRefresh =  false;
            requestPlan();
        }
    }

    public void refresh() {
        bannerView.refreshData();
        if (!isFirst) {
            // The millisecond timestamp makes every hash unique, so assigning location.href always
            // changes the fragment and the page sees a new examTypeId value even when the exam
            // type has not changed.
            String time = "examTypeId=" + YApp.getCurrentUser().data.exam_type_id + "&time=" + System.currentTimeMillis();
            homeWeb.loadUrl("javascript:setTimeout(function(){" +
                    "location.href='" + ApiConstants.TodayRecommended + "#" + time + "';" +
                    "}, 1);");
        }
        isFirst = false;
        // When a product load is already in progress (state 102), loadProducts returns at once, so
        // this refresh leaves the list as it is.
        adapter.loadProducts(true);
        requestTeacher();
        requestPlan();
    }

    /**
     * 回到顶部.
     */
    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }


    /**
     * Reconciles exam attempts stored locally for the current user. Only the first row, when its
     * normal value is not "0", gets the first branch: types 1 and 3 are reported and then sent to
     * Result with the returned session id, or marked "0" and saved again on failure; type 2 is
     * ended with "1". Every other row takes the second branch, which follows below.
     */
    public void checkExam() {
        ExamBusiness examBusiness = new ExamBusiness(mActivity);
        List<ExamHistroy> histories = ExamHistoryDbUtil.getInstance(YApp.getContext()).queryExamhistoryNewest(YApp.getCurrentUserId());
        if (!GeneralUtil.listEmpty(histories)) {
            for (int i = 0; i < histories.size(); i++) {
                if (!"0".equals(histories.get(i).getNormal()) && i == 0) {
                    if ("1".equals(histories.get(i).getExamType()) || "3".equals(histories.get(i).getExamType())) {
                        // The loop variable is copied to a local because the anonymous callbacks
                        // below read it and need a value that does not change.
                        int index = i;
                        examBusiness.reportExam(histories.get(index), new BusinessInterface() {
                            @Override
                            public void onSuccess(ModelBase data) {
                                handleReport((ExamPoint) data);
                            }

                            @Override
                            public void onFailure() {
                                histories.get(index).setNormal("0");
                                ExamHistoryDbUtil.getInstance(mActivity).add(histories.get(index));
                            }

                            public void handleReport(ExamPoint messageBean) {
                                examBusiness.Result(histories.get(index), messageBean.data.sessionId);
                            }

                        });
                    } else if ("2".equals(histories.get(i).getExamType())) {
                        examBusiness.endExam(histories.get(i), "1");
                    }
                } else {
                    // Here types 1 and 3 are reported and the local row is deleted by its ue id
                    // only after a successful report, so a failed report keeps it for the next
                    // check; type 2 is ended with "0".
                    if ("1".equals(histories.get(i).getExamType()) || "3".equals(histories.get(i).getExamType())) {
                        int index = i;
                        examBusiness.reportExam(histories.get(index), new BusinessInterface() {
                            @Override
                            public void onSuccess(ModelBase data) {
                                handleReport((ExamPoint) data);
                            }

                            @Override
                            public void onFailure() {
                            }

                            public void handleReport(ExamPoint messageBean) {
                                ExamHistoryDbUtil.getInstance(mActivity).deleteByKey(histories.get(index).getUeId());
                            }
                        });

                    } else if ("2".equals(histories.get(i).getExamType())) {
                        examBusiness.endExam(histories.get(i), "0");
                    }
                }
            }
        }
    }

    private void requestPlan() {
        // The plan request runs on the IO scheduler and is delivered on the main thread, so
        // initPlanView can touch views; errors are only logged and leave the card unchanged.
        YWS.getService().getPlan()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MLogUtils.Log("onError",e.getMessage());

                    }

                    @Override
                    public void onNext(Object data) {
                        handlePlan((HomePlan) data);
                    }

                    public void handlePlan(HomePlan messageBean) {
                        initPlanView(messageBean);
                    }
                });
    }

    private void initPlanView(HomePlan messageBean) {
        // A "402" status or missing data hides the study plan card entirely.
        if(messageBean.status.equals("402") || messageBean.data == null){
            studyPlanView.setVisibility(View.GONE);
        }else{
            studyPlanView.setVisibility(View.VISIBLE);
            // With no plan detail the user has no plan yet: the start block shows the guide text,
            // and its button sets the refresh flag before opening plan setup, so onResume reloads
            // the plan on return.
            if(messageBean.data.detail == null){
                studyPlanView.rl_start.setVisibility(View.VISIBLE);
                studyPlanView.rl_continue.setVisibility(View.GONE);
                studyPlanView.content.setText(messageBean.data.guide.coutent);
                studyPlanView.home_start_plan1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YApp.needHomePlanRefresh = true;
                        startActivity(StudyPlanCustomActivity.class);
                    }
                });
            }else{
                studyPlanView.rl_continue.setVisibility(View.VISIBLE);
                studyPlanView.rl_start.setVisibility(View.GONE);

                // The last level in the list supplies the progress. For example sumTask "20",
                // completeSeq "5" and displayLevel "2" give a bar at 5 of 20, "共20个", "已经完成5个任务"
                // and a title built from the Chinese numeral for 2 and the level name.
                if(messageBean.data.levelList.size()!= 0) {
                    HomePlan.LevelList levelList = messageBean.data.levelList.get(messageBean.data.levelList.size() - 1);
                    //进度条
                    studyPlanView.home_pb.setMax(GeneralUtil.pasI(levelList.sumTask));
                    studyPlanView.home_pb.setProgress(GeneralUtil.pasI(levelList.completeSeq));
                    studyPlanView.home_title_tv.setText("第" + GeneralUtil.convertNumberToChinese(GeneralUtil.pasI(levelList.displayLevel)) + "关: " + levelList.levelName);
                    studyPlanView.home_tv.setText("共" + levelList.sumTask + "个");
                    studyPlanView.home_done.setText("已经完成" + levelList.completeSeq + "个任务");
                }
                // Continue opens the level screen for this plan's detail id and, like the start
                // button, sets the flag so the plan is reloaded on return.
                studyPlanView.home_start_plan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YApp.needHomePlanRefresh = true;
                        Intent intent = new Intent(getContext(), StudyPlanLevelActivity.class);
                        intent.putExtra("StudyPlanLevelActivity_STUDY_PLAN_ID",messageBean.data.detail.id);
                        getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 适配器.
     */
    public class HomeAdapter extends RecyclerView.Adapter<HomeHolder> implements LoadingMoreState {
        /**
         * A page holds 10 products; the type constants are the view types returned by
         * getItemViewType and handled in onCreateViewHolder.
         */
        final short pageSize = 10;
        final short typeItem = 6;
        final short typeFooter = 7;
        final short typeEmpty = 8;
        // 101 全部加载完, 102 加载中, 103 可加载更多, 104 加载失败
        short loadState = 103;

        @Override
        public HomeHolder onCreateViewHolder(ViewGroup parent, int type) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            HomeHolder holder = null;
            switch (type) {
                case typeItem:
                    holder = newInstanceItem(inflater, parent);
                    break;
                case typeFooter:
                    holder = newInstanceFooter(inflater, parent);
                    break;
                case typeEmpty:
                    holder = newInstanceEmpty(inflater, parent);
                default:
                    break;
            }
            return holder;
        }

        private HomeFooter.HomeFooterHolder newInstanceFooter(LayoutInflater inflater, ViewGroup parent) {

            // The footer's click goes to onRetryClick, which only acts after a failed load.
            return new HomeFooter.HomeFooterHolder(inflater.inflate(R.layout.item_home_footer, parent, false), v -> onRetryClick(v), false);
        }

        private void onRetryClick(View v) {
            // Retry only pages forward from the last loaded product, and only in state 104; clicks
            // in other states are ignored.
            switch (loadState) {
                case 104:
                    loadProducts(false);
                    break;
                default:
                    break;
            }
        }

        private HomeHolder newInstanceItem(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_home_class_item, parent, false);
            HomeClassItem.HomeClassItemHolder holder = new HomeClassItem.HomeClassItemHolder(view);

            return holder;
        }

        private HomeHolder newInstanceEmpty(LayoutInflater inflater, ViewGroup parent) {
            return new HomeHolder(inflater.inflate(R.layout.item_home_no_class, parent, false));
        }

        @Override
        public void onBindViewHolder(HomeHolder holder, int position) {
            if (holder instanceof HomeClassItem.HomeClassItemHolder) {
                HomeClassItem.HomeClassItemHolder holderItem = (HomeClassItem.HomeClassItemHolder) holder;
                // Product rows come before the footer, so the adapter position indexes productList
                // directly.
                holderItem.getView().setData(productList.get(position));
                holderItem.setClickTo(getContext(), productList.get(position).id);
            } else if (holder instanceof HomeFooter.HomeFooterHolder) {
                HomeFooter.HomeFooterHolder footerHolder = (HomeFooter.HomeFooterHolder) holder;
                footerHolder.getView().changeState(loadState);
            }
        }

        @Override
        public int getItemCount() {
            // An empty list always yields one row, the empty view, whatever the load state.
            // Otherwise a footer row follows the products unless everything is loaded: 7 products
            // in state 101 give 7 rows, 10 in state 103 give 11.
            if (productList.size() == 0)
                return 1;
            return (loadState == 101)
                    ? productList.size() : productList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The footer takes every position past the products; when the list is empty, position
            // 0 is the empty view.
            if (productList.size() != 0) {
                if (position < productList.size())
                    return typeItem;
                else
                    return typeFooter;
            } else {
                if (position == 0)
                    return typeEmpty;
                return typeFooter;
            }
        }

        /**
         * 加载更多课程.
         */
        private void loadProducts(final boolean refresh) {
            // State 102 blocks overlapping requests; it is set before the request so that scroll
            // events during the call do not start another one.
            if (loadState == 102)
                return;
            loadState = 102;
            Map<String, String> map = new HashMap<String, String>();
            map.put("displayType", "3");
            map.put("count", String.valueOf(pageSize));
            // Paging uses the id of the last loaded product with direction "after"; a refresh or
            // an empty list asks for the first page instead.
            if (!refresh && productList.size() != 0) {
                map.put("startProductId", productList.get(productList.size() - 1).id);
                map.put("direction", "after");
            }

            YWS.getService().getProductsList(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            MLogUtils.Log("onError",e.getMessage());
                            // On failure the spinner is stopped and the state becomes 104, so the
                            // redrawn footer shows its failed state and accepts a retry click.
                            if(swipeLayout.isRefreshing()){
                                swipeLayout.setRefreshing(false);
                            }
                            loadState = 104;
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onNext(Object data) {
                            handleProducts((HomeProductList) data);
                        }

                        public void handleProducts(HomeProductList messageBean) {
                            onProductsLoaded(messageBean, refresh);
                        }
                    });

        }

        private void onProductsLoaded(HomeProductList response, boolean refresh) {
            List<HomeProduct> products = response.data;
            // The old items are cleared only when a refresh response arrives, so they stay visible
            // while the new page is loading.
            if (refresh)
                productList.clear();
            productList.addAll(products);
            // A page shorter than 10 means the end (101, no footer, no more scroll loads). A full
            // page keeps 103, so when exactly 10 remain, one more request returns an empty page
            // and only then reaches 101.
            if (products.size() < pageSize)
                loadState = 101;
            else
                loadState = 103;
            notifyDataSetChanged();
            if(swipeLayout.isRefreshing())
                swipeLayout.setRefreshing(false);
        }

    }

    /**
     * 切换标签页的回调.
     */
    public static interface HomeTabCommunicator {
        /**
         * 跳转到直播列表.
         */
        void changeToLivingTab();
    }

}
