/*
 * Shows the detail page for one exam, taken from the serialized "exam" intent extra. onCreate runs
 * bindViews first, which also fills the header texts, the ranking grid and the score chart. It
 * then runs initData and initView, which set the title, teacher, avatar, purchase state and main
 * action button. The button's label and click action follow the exam's type code and any history
 * session: a click either signs up through ExamRequst.start or hands off to ExamBusiness. Exams
 * with a price query the product list and open PayActivity, and a RESULT_OK from it reveals the
 * exam area.
 */
package com.teldavik.teldavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.idtk.smallchart.chart.LineChart;
import com.idtk.smallchart.data.LineData;
import com.idtk.smallchart.interfaces.iData.ILineData;
import com.idtk.smallchart.render.XAxisRender;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.api.ExamBusiness;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.model.ExamList;
import com.teldavik.teldavik.model.ExamRankingViewProvider;
import com.teldavik.teldavik.model.ExamStart;
import com.teldavik.teldavik.model.ExamState;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.pay.ProductResult;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.DateUtils;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.ToastUtils;
import com.teldavik.teldavik.view.CircleIcon;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 考试主页
 */

public class ExamStateActivity extends BaseActivity {
    public Button state_b;
    Button exam_state_b, exam_remind;
    public ProgressBar exam_state_pb;
    public RelativeLayout rl, icon_rl;
    public LinearLayout ll;
    public LineChart lineChart;
    /**
     * Chart state filled once by initDatas: the points become mLineData, which becomes the single
     * entry of mDataList handed to lineChart.
     */
    private LineData mLineData = new LineData();
    private ArrayList<ILineData> mDataList = new ArrayList<>();
    private ArrayList<PointF> mPointArrayList = new ArrayList<>();
    /**
     * Set from the product-list response in getProduct and read by both purchase click handlers,
     * so it stays null until that request succeeds.
     */
    public ProductResult product;
    public TextView exam_purchase_text, exam_purchase_price, exam_time, exam_durantion, exam_score, exam_amount, exam_average, teacher_name, high_score, distributed;
    public RelativeLayout purchase_wrapper;
    public String id;
    public String avatar;
    public ExamList.Result result;
    /**
     * Read from the intent in bindViews; every later method reads examStates.data without a null
     * check, and requestStart changes its type after a successful sign-up.
     */
    public ExamState examStates;
    public TextView exam_state_name;
    public RecyclerView icon_rv;
    public MultiTypeAdapter adapter;
    public Items items;
    public CircleIcon exam_state_icon;
    public ExamRankingViewProvider examRankingViewProvider;
    public NestedScrollView examstate_scro;
    /**
     * Built in initData with questionExamId and sent by requestStart when signing up.
     */
    RequestParams requestParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examstate);
        // bindViews must run before initData, because it reads examStates from the intent and
        // binds the views that initData and initView touch.
        bindViews();
        requestBackButton();
        initData();
    }

    private void initData() {
        exam_state_pb.setVisibility(View.GONE);
        // Opens MyPaper for this exam; the button only becomes visible in initView when a history
        // session exists.
        state_b.setOnClickListener(view -> {
            Intent intent = new Intent(activity, MyPaper.class);
            intent.putExtra("examId", examStates.data.questionExam.id);
            startActivity(intent);
        });
        setExamTitle(examStates.data.questionExam.name);
        if (examStates.data != null) {
            if (examStates.data.user != null) {
                avatar = examStates.data.user.avatar;
            }
        }
        // getParam comes from BaseActivity; the exam id is added so the sign-up request in
        // requestStart targets this exam.
        requestParams = getParam();
        requestParams.put("questionExamId", examStates.data.questionExam.id);
        id = examStates.data.questionExam.id;
        if (examStates.data.user != null) {
            this.avatar = examStates.data.user.avatar;
        }
        exam_state_pb.setVisibility(View.GONE);
        initView();
    }

    private void initView() {
        // An empty price or "0" counts as free, so the exam area is shown at once; any other value
        // waits for getProduct to check whether the user already owns the product.
        if (TextUtils.isEmpty(examStates.data.questionExam.price) || "0".equals(examStates.data.questionExam.price)) {
            ll.setVisibility(View.VISIBLE);
            purchase_wrapper.setVisibility(View.GONE);
        } else {
            getProduct();
        }
        if (examStates.data.user != null) {
            if (!TextUtils.isEmpty(examStates.data.user.nick_name)) {
                teacher_name.setText(examStates.data.user.nick_name);
            } else {
                teacher_name.setText(examStates.data.user.user_name);
            }
        }
        exam_state_name.setText(examStates.data.questionExam.name);
        if (TextUtils.isEmpty(avatar)) {
            icon_rl.setVisibility(View.GONE);
            exam_state_icon.setVisibility(View.GONE);
        } else {
            // With an avatar, the base toolbar is hidden and the avatar header takes its place;
            // the badge is shown only when iden is "1".
            toolbarLayout.setVisibility(View.GONE);
            icon_rl.setVisibility(View.VISIBLE);
            Glide.with(activity).load(examStates.data.user.avatar).fitCenter().into(exam_state_icon.icon);
            if ("1".equals(examStates.data.user.iden)) {
                exam_state_icon.vip.setVisibility(View.VISIBLE);
            }
        }
        // Type "1" or "3" keeps the active background; for modelType "5", type "1" reads as
        // sign-up and type "2" as signed up, and type "3" reveals the remind button. Types "2",
        // "4", "5" and "6" get the ended background; an unlisted type leaves the button as laid
        // out.
        switch (examStates.data.type) {
            case "1":
                if ("5".equals(examStates.data.questionExam.modelType)) {
                    exam_state_b.setText("立即报名");
                }
                exam_state_b.setBackgroundResource(R.drawable.selector_study_plan_custom);
                break;
            case "3":
                if ("5".equals(examStates.data.questionExam.modelType)) {
                    exam_remind.setVisibility(View.VISIBLE);
                }
                exam_state_b.setText("开始考试");
                exam_state_b.setBackgroundResource(R.drawable.selector_study_plan_custom);
                break;
            case "2":
                if ("5".equals(examStates.data.questionExam.modelType)) {
                    exam_state_b.setText("已报名");
                }
                exam_state_b.setBackgroundResource(R.color.end);
                break;
            case "4":
                exam_state_b.setText("已结束");
                exam_state_b.setBackgroundResource(R.color.end);
                break;
            case "5":
                exam_state_b.setText("已考过");
                exam_state_b.setBackgroundResource(R.color.end);
                break;
            case "6":
                exam_state_b.setText("已排名");
                exam_state_b.setBackgroundResource(R.color.end);
                break;
        }
        // A history session overrides the label set by the switch above: with no progress the
        // click still goes to requestStart, while saved progress replaces the listener so the
        // click resumes through examPaperResult.
        if (!TextUtils.isEmpty(examStates.data.historySessionId)) {
            if (TextUtils.isEmpty(examStates.data.progress)) {
                exam_state_b.setText("开始答题");
            } else {
                exam_state_b.setText("继续做题");
                exam_state_b.setOnClickListener(view -> new ExamBusiness(activity).examPaperResult(examStates, activity));
            }
            ll.setVisibility(View.VISIBLE);
            state_b.setVisibility(View.VISIBLE);
        }
    }

    private void initDatas() {
        // The chart and the distribution title are hidden, and placeholder backgrounds shown,
        // based on an empty top-ten list rather than on examStats.
        if (examStates.data.topTenList.size() == 0) {
            distributed.setVisibility(View.GONE);
            lineChart.setVisibility(View.GONE);
            findViewById(R.id.chart_bg).setVisibility(View.VISIBLE);
        }
        items = new Items();
        items.addAll(examStates.data.topTenList);
        adapter = new MultiTypeAdapter(items);
        examRankingViewProvider = new ExamRankingViewProvider();
        // Registers the row provider for TopTenList items; the RecyclerView uses the five-column
        // grid set in bindViews.
        adapter.register(ExamState.TopTenList.class, examRankingViewProvider);
        icon_rv.setAdapter(adapter);
        if (examStates.data.topTenList.size() == 0) {
            findViewById(R.id.ranking_bg).setVisibility(View.VISIBLE);
        }
        // Each stat becomes one point with amount on the y axis; the x value is score when the
        // average score is non-zero, otherwise rate. For example, score "80" with amount "12"
        // gives PointF(80, 12).
        for (int i = 0; i < examStates.data.examStats.size(); i++) {
            if (GeneralUtil.pasF(examStates.data.avgScore) != 0) {
                mPointArrayList.add(new PointF(GeneralUtil.pasF(examStates.data.examStats.get(i).score), GeneralUtil.pasF(examStates.data.examStats.get(i).amount)));
            } else {
                mPointArrayList.add(new PointF(GeneralUtil.pasF(examStates.data.examStats.get(i).rate), GeneralUtil.pasF(examStates.data.examStats.get(i).amount)));
            }
        }
        mLineData.setValue(mPointArrayList);
        mLineData.setColor(getResources().getColor(R.color.toolbar_color));
        // pxTodp converts from dp to pixels, so the line width and label size scale with screen
        // density.
        mLineData.setPaintWidth(pxTodp(1));
        mLineData.setTextSize(pxTodp(10));
        mDataList.add(mLineData);
    }

    /**
     * Treats px as a dip value and returns pixels using the window's display metrics; on a
     * density-2.0 screen pxTodp(10) returns 20.
     */
    protected float pxTodp(float px) {
        DisplayMetrics displayMetric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetric);
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, displayMetric);
    }

    private void bindViews() {
        distributed = (TextView) findViewById(R.id.distributed);
        findViewById(R.id.exam_back).setOnClickListener(view -> {
            finish();
        });
        teacher_name = (TextView) findViewById(R.id.teacher_name);
        // Must be read before anything below, since every following block reads examStates.data.
        examStates = (ExamState) getIntent().getSerializableExtra("exam");
        high_score = (TextView) findViewById(R.id.high_score);
        exam_time = (TextView) findViewById(R.id.exam_time);
        exam_durantion = (TextView) findViewById(R.id.exam_durantion);
        exam_amount = (TextView) findViewById(R.id.exam_amount);
        exam_score = (TextView) findViewById(R.id.exam_score);
        exam_average = (TextView) findViewById(R.id.exam_average);
        // Times are treated as epoch milliseconds by Date; a zero start time hides both the time
        // row and its divider.
        if (examStates.data.questionExam.startTime != 0) {
            Date date = new Date(examStates.data.questionExam.startTime);
            Date date1 = new Date(examStates.data.questionExam.endTime);
            exam_time.setText(Html.fromHtml("<font color='#34cfc9'>开考 :</font> 从" + DateUtils.getTimestampString((date)) + "至" + DateUtils.getTimestampString1((date1))));
        } else {
            exam_time.setVisibility(View.GONE);
            findViewById(R.id.exam_view).setVisibility(View.GONE);
        }
        // A zero duration is shown as a question count with no time limit instead of minutes per
        // question count.
        if (examStates.data.questionExam.examDuration != 0) {
            exam_durantion.setText(Html.fromHtml("<font color='#34cfc9'>限时 : </font>" + examStates.data.questionExam.examDuration + "分/" + examStates.data.questionExam.questionsCount + "道题"));
        } else {
            exam_durantion.setText(Html.fromHtml("<font color='#34cfc9'>题量 : </font>" + examStates.data.questionExam.questionsCount + "题/不限时"));
        }

        if (GeneralUtil.pasF(examStates.data.questionExam.totalScore) != 0) {
            exam_score.setText(Html.fromHtml("<font color='#34cfc9'>总分 : </font> " + examStates.data.questionExam.totalScore + "分"));
        } else {
            exam_score.setVisibility(View.GONE);
        }
        exam_amount.setText(Html.fromHtml("<font color='#34cfc9'>考生 : </font> " + GeneralUtil.pasI(examStates.data.count) + "人"));
        float avgScore = GeneralUtil.pasF(examStates.data.avgScore);//平均成绩
        float avgRate = GeneralUtil.pasF(examStates.data.avgRate);//平均正确率
        // A non-zero average score switches the page to score mode; otherwise rate mode is used.
        // The (int) cast truncates, so an average of 85.7 is shown as 85.
        if (avgScore != 0) {
            distributed.setText("分数分布图");
            // Assigned on the class rather than on this chart instance, setting the axis unit
            // suffix to points or percent.
            XAxisRender.unit = "分";
            exam_average.setText(Html.fromHtml("<font color='#34cfc9'>平均 : </font> <font color='#e57700'><big><big><big><big>" + (int) avgScore + "</big></big></big></big></font>分"));
        } else {
            distributed.setText("正确率分布图");
            XAxisRender.unit = "%";
            exam_average.setText(Html.fromHtml("<font color='#34cfc9'>平均 : </font> <font color='#e57700'><big><big><big><big>" + (int) avgRate + "</big></big></big></big></font>%"));
        }

        icon_rv = (RecyclerView) findViewById(R.id.icon_rv);
        icon_rl = (RelativeLayout) findViewById(R.id.icon_rl);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        icon_rv.setLayoutManager(gridLayoutManager);
        state_b = (Button) findViewById(R.id.state_b);
        rl = (RelativeLayout) findViewById(R.id.rl);
        ll = (LinearLayout) findViewById(R.id.ll);
        lineChart = (LineChart) findViewById(R.id.lineChart);
        lineChart.setAxisTextSize(GeneralUtil.dip2px(this, 10));
        purchase_wrapper = (RelativeLayout) findViewById(R.id.purchase_wrapper);
        exam_purchase_text = (TextView) findViewById(R.id.exam_purchase_text);
        exam_purchase_price = (TextView) findViewById(R.id.exam_purchase_price);
        exam_purchase_text.setOnClickListener(view -> {
            Intent intent = new Intent(activity, PayActivity.class);
            // Does nothing until getProduct has loaded at least one product; a successful load
            // replaces this listener.
            if (product == null || product.data == null || product.data.productList == null || product.data.productList.length == 0) {
                return;
            }
            intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", product.data.productList[0]);
            startActivityForResult(intent, 0);
        });

        // Runs here because it needs distributed, icon_rv and lineChart, which are bound above,
        // and the chart data is attached only when examStats has entries.
        initDatas();
        if (examStates.data.examStats != null && examStates.data.examStats.size() != 0) {
            lineChart.setDataList(mDataList);
        }
        exam_state_pb = (ProgressBar) findViewById(R.id.exam_state_pb);
        examstate_scro = (NestedScrollView) findViewById(R.id.examstate_scro);
        exam_state_b = (Button) findViewById(R.id.exam_state_b);
        exam_state_icon = (CircleIcon) findViewById(R.id.exam_state_icon);
        exam_remind = (Button) findViewById(R.id.exam_remind);
        exam_state_name = (TextView) findViewById(R.id.exam_state_name);
        // This listener may be replaced in initView when the user has saved progress.
        exam_state_b.setOnClickListener(view -> requestStart());
    }

    private void requestStart() {
        // Only type "1" (sign up) and type "3" (start) act on click; the other known types and any
        // unknown type leave the page unchanged.
        switch (examStates.data.type) {
            case "1":
                ExamRequst.start(requestParams, new TextHttpResponseHandler(ExamStart.class) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(ModelBase model) {
                        showRegisteredState((ExamStart) model);
                    }

                    /**
                     * 显示已报名状态
                     */
                    public void showRegisteredState(ExamStart start) {
                        exam_state_b.setText("已报名");
                        exam_state_b.setFocusable(false);
                        // Updating the shared state to "2" makes later clicks fall into the no-op
                        // case, which prevents a second sign-up.
                        examStates.data.type = "2";
                        exam_state_b.setBackgroundResource(R.color.end);
                    }
                });
                break;
            case "3":
                // Marks the exam so ExamBusiness.getExam can finish this screen when it opens the
                // exam.
                examStates.isNeedFinish = true;
                new ExamBusiness().getExam(activity, examStates);
                break;
            case "2":
                break;
            case "4":
                break;
            case "5":
                break;
            case "6":
                break;
        }

    }

    /**
     * Requests products of type "3" for this exam id; id must already be set by initData, which
     * happens before initView calls this.
     */
    public void getProduct() {
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("entityId", id);
        params.put("type", "3");
        AsyncHttpClientHelper.createInstance().post(ApiConstants.PRODUCT_LIST_URL,
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        ToastUtils.showToast("请求超时");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String data = new String(responseBody);
                        Gson gson = new Gson();
                        product = gson.fromJson(data, ProductResult.class);
                        // An empty myProductList means the user has not bought the product, so the
                        // purchase bar is shown and the exam area stays hidden.
                        if (product.data.myProductList.length == 0) {//没有购买产品
                            purchase_wrapper.setVisibility(View.VISIBLE);
                            if (product.data.productList != null && product.data.productList.length != 0) {
                                // Price is stored in cents; "1990" becomes 19.9 and "500" becomes
                                // 5.0, shown without padding to two decimals.
                                String price = "" + Integer.parseInt(product.data.productList[0].price) / 100.0;
                                exam_purchase_price.setText(Html.fromHtml("价格：&yen " + price));
                                // The listener is replaced only when productList has an entry, so
                                // openPayActivity can index the first product.
                                exam_purchase_text.setOnClickListener(view -> openPayActivity(view));
                            }
                        } else {//已经购买产品
                            ll.setVisibility(View.VISIBLE);
                            purchase_wrapper.setVisibility(View.GONE);
                        }

                    }

                    void openPayActivity(View v) {
                        Intent intent = new Intent(activity, PayActivity.class);
                        intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", product.data.productList[0]);
                        startActivityForResult(intent, 0);
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is taken as a successful purchase, whatever the request code, and reveals
        // the exam area.
        if (resultCode == Activity.RESULT_OK) {//购买成功
            ll.setVisibility(View.VISIBLE);
            purchase_wrapper.setVisibility(View.GONE);
        }
    }
}
