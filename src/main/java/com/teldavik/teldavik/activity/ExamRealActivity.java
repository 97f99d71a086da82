/*
 * Shows a paged list of past exam papers, filtered by year, area and subject through a three-tab
 * drop-down menu, plus a price summary for the current filter. Startup builds the menu, then
 * requests the filter categories; the category response fills the menu adapters and starts both
 * the first list request (getData) and the product request (getProduct). Confirming a tab saves
 * its selection, restarts paging from page 1 and repeats both requests. Every reply changes the
 * shared fields pageIndex, list and exams, and listGeneration makes callbacks from outdated
 * first-page queries do nothing.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ExamBusiness;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.dropmenu.ConstellationAdapter;
import com.teldavik.teldavik.dropmenu.DropDownMenu;
import com.teldavik.teldavik.model.ExamRealProduct;
import com.teldavik.teldavik.model.ExamSelectType;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.RealExam;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MItemDecoration;
import com.teldavik.teldavik.utils.SpUtil;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ExamRealActivity extends BaseActivity {

    /**
     * Sent as the modelType request parameter and appended to the four storage keys below, so
     * "filterTime" becomes "filterTime3".
     */
    String modelType = "3";//模块类型: 真题练习

    /**
     * Storage key for the saved year selection; passed to SpUtil.saveExamFilter and to the year
     * ConstellationAdapter.
     */
    String filterTime = "filterTime" + modelType;

    String filterArea = "filterArea" + modelType;

    String filterSubjectId = "filterSubjectId" + modelType;

    /**
     * Key under which the raw category response body is written by SpUtil.saveAsFileWriter.
     */
    String mExamSelectType = "mExamSelectType" + modelType;

    private XRecyclerView rv;

    private RelativeLayout no_exam_rl;

    private ProgressBar exam_real_progress;

    private LinearLayoutManager linearLayoutManager;

    public Button free_shipping;//套餐

    public TextView item_real_buy_tv;//显示文案

    public View item_real_exam_buy_include;

    public TextView score_purchase_text;//购买

    public TextView exam_real_try;

    LinearLayout exam_real_fail;

    /**
     * Rows the adapter shows; a first-page reply replaces them and later pages are appended.
     */
    private List<RealExam.RExam> list = new ArrayList<RealExam.RExam>();

    /**
     * Last non-empty page response; getItemCount reads its status, so rows stay hidden until one
     * arrives.
     */
    private RealExam exams;

    private ExamRealAdapter examRealdapter;

    /**
     * Next page to request, starting at 1; reset to 1 by a refresh and by every filter confirm,
     * and advanced only after an applied success reply, including an empty one.
     */
    private int pageIndex = 1;

    /**
     * Incremented whenever a page-1 request goes out; each callback keeps the value current at
     * send time and does nothing if it has changed. Example: confirming year (generation 1) then
     * area (generation 2) quickly means a late year reply sees 1 != 2 and is dropped. Load-more
     * requests keep the current generation, so their replies are also dropped once a newer page-1
     * request starts.
     */
    private int listGeneration;

    /**
     * time and area hold comma-joined selections or null; subjectId holds a single subject id or
     * null.
     */
    public String time, area, subjectId;

    DropDownMenu mDropDownMenu;

    GridView constellation;

    GridView constellation1;

    GridView constellation2;

    public ConstellationAdapter constellationAdapter;

    ConstellationAdapter constellationAdapter1;

    ConstellationAdapter constellationAdapter2;

    /**
     * Tab titles; their order must match the order popupViews is filled in initExamSeletcType.
     */
    private String headers[] = {"年份", "地区", "科目"};

    private List<ViewGroup> popupViews = new ArrayList<>();


    /**
     * Index of the last tapped row, used to look up the paper id and model when opening it.
     */
    private int Mposition;//点击的item位置

    /**
     * The drop-down grids must exist before getExam_category runs, because resetData attaches
     * adapters to constellation, constellation1 and constellation2.
     */
    @Override
    public
    @Nullable
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_exam_real);
        setTitle("真题练习");
        requestBackButton();
        //套餐按钮
        free_shipping = (Button) findViewById(R.id.free_shipping);
        //练习的列表
        rv = (XRecyclerView) findViewById(R.id.exam_real_recyclerview);
        //关闭下拉刷新
        rv.setPullRefreshEnabled(false);
        linearLayoutManager = new LinearLayoutManager(activity);
        no_exam_rl = (RelativeLayout) findViewById(R.id.no_exam_rl);
        exam_real_progress = (ProgressBar) findViewById(R.id.exam_real_progress);
        rv.setLayoutManager(linearLayoutManager);
        //线
        rv.addItemDecoration(new MItemDecoration(activity, 1));
        examRealdapter = new ExamRealAdapter();
        //让Recyclerview 跟Adapter连接
        rv.setAdapter(examRealdapter);

        item_real_exam_buy_include = findViewById(R.id.item_real_exam_buy_include);

        score_purchase_text = (TextView) findViewById(R.id.score_purchase_text);

        item_real_buy_tv = (TextView) findViewById(R.id.item_real_buy_tv);
        //上拉加载
        rv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes getData bump listGeneration and makes the reply
                // replace the list instead of appending.
                pageIndex = 1;

                getData(time, area, subjectId);

            }

            @Override
            public void onLoadMore() {
                // Uses pageIndex as the last applied reply left it, so it asks for the page after
                // the one last shown.
                getData(time, area, subjectId);
            }
        });
        //筛选菜单
        initExamSeletcType();
        getExam_category();
        //网络失败处理
        exam_real_fail = (LinearLayout) findViewById(R.id.exam_real_fail);

        exam_real_try = (TextView) findViewById(R.id.exam_real_try);

        // Retry only re-requests the categories; on success resetData reloads the list and
        // product, and on failure the handler hides the fail layout and shows this link again.
        exam_real_try.setOnClickListener(v -> {
            exam_real_fail.setVisibility(View.VISIBLE);
            exam_real_try.setVisibility(View.GONE);
            getExam_category();
        });
    }

    /**
     * Parameters override the same-named fields so callers pass the filter explicitly; pageIndex
     * is always read from the field.
     */
    private void getData(final String time,
                         String area,
                         String subjectId
    ) {
        RequestParams params = getParam();
        params.put("examSubjectId", subjectId);//考试科目id
        params.put("topicTime", time);//年份
        params.put("area", area);//地区
        params.put("modelType", modelType);//模块类型
        params.put("pageSize", "30");
        params.put("pageIndex", pageIndex + "");
        // Only a first-page request starts a new generation; later pages belong to the query that
        // loaded page 1.
        if (pageIndex == 1) {
            listGeneration++;
        }
        final int generation = listGeneration;
        // The handler is given RealExam.class and the success callback casts the ModelBase it
        // receives to RealExam.
        ExamRequst.getTreeSub(params, new TextHttpResponseHandler(RealExam.class) {

            @Override
            public void onSuccess(ModelBase modelBase) {
                applyExamPage((RealExam) modelBase);
            }

            // Hides every status view first, then shows only the one this reply calls for.
            public void applyExamPage(RealExam data) {
                if (generation != listGeneration) {
                    return;
                }
                rv.loadMoreComplete();
                exam_real_fail.setVisibility(View.GONE);
                exam_real_try.setVisibility(View.GONE);
                no_exam_rl.setVisibility(View.GONE);
                exam_real_progress.setVisibility(View.GONE);

                // An empty first page means no results for this filter; an empty later page means
                // the end of the list.
                if (data.data.size() == 0) {
                    //无内容
                    if (pageIndex == 1) {
                        //第一页什么都没有
                        no_exam_rl.setVisibility(View.VISIBLE);
                        list.clear();
                        examRealdapter.notifyDataSetChanged();
                    } else {
                        // Stops further load-more calls; it is cleared again when a later
                        // non-empty first page arrives.
                        rv.setNoMore(true);
                        examRealdapter.notifyDataSetChanged();
                    }

                } else {
                    //加载后面集合
                    exams = data;
                    if (pageIndex != 1) {
                        list.addAll(exams.data);
                    } else {
                        list.clear();
                        rv.setNoMore(false);
                        list.addAll(exams.data);
                    }
                    examRealdapter.notifyDataSetChanged();
                }
                // Advances even after an empty page: an empty page 3 leaves pageIndex at 4.
                pageIndex++;
            }

            @Override
            public void onStateNoSUCCESS(ModelBase modelBase) {
                if (generation != listGeneration) {
                    return;
                }
                rv.loadMoreComplete();
                exam_real_progress.setVisibility(View.GONE);
                no_exam_rl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if (generation != listGeneration) {
                    return;
                }
                examRealdapter.notifyDataSetChanged();
                if (pageIndex == 1) {
                    //第一页失败
                    exam_real_try.setVisibility(View.VISIBLE);
                }
                //暂停上拉
                rv.loadMoreComplete();
                exam_real_fail.setVisibility(View.GONE);
                exam_real_progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads the time, area and subjectId fields, so callers must set them before calling; the
     * free-shipping button stays hidden unless the reply qualifies.
     */
    public void getProduct() {
        free_shipping.setVisibility(View.GONE);
        RequestParams requestParams = getParam();
        requestParams.put("examSubjectId", subjectId);//考试科目id
        requestParams.put("topicTime", time);//年份
        requestParams.put("area", area);//地区
        ExamRequst.product_exam_add(requestParams
                , new TextHttpResponseHandler(ExamRealProduct.class) {

                    @Override
                    public void onSuccess(ModelBase modelBase, Header[] headers) {
                        showProduct((ExamRealProduct) modelBase, headers);
                    }

                    // Prices arrive in fen and are divided by 100 into yuan for display.
                    double countPrice, mailPrice;
                    double countPrice_yuan, mailPrice_yuan;

                    public void showProduct(ExamRealProduct data, Header[] headers) {
                        // countPrice arrives as a string and is parsed with Integer.valueOf, which
                        // throws NumberFormatException on non-numeric text; "1990" gives 19.9 yuan
                        // below.
                        countPrice = Integer.valueOf(data.data.countPrice);

                        mailPrice = data.data.mailPrice;

                        countPrice_yuan = countPrice / 100;
                        mailPrice_yuan = mailPrice / 100;
                        //免运费套题 ,是否达到免运费
                        if (data.data.examCount < data.data.mailCount) {
                            free_shipping.setVisibility(View.VISIBLE);
                            free_shipping.setText(data.data.mailCount + "套减" + mailPrice_yuan + "元");
                        }
                        item_real_exam_buy_include.setVisibility(View.VISIBLE);
                        // Html.fromHtml renders the font tag, so the price shows in red; the yuan
                        // value comes from double concatenation, so 1990 fen prints as 19.9.
                        item_real_buy_tv.setText(Html.fromHtml("找到共" + data.data.examCount + "套题，"
                                + " <font color='#ec4e2a'>&yen " + countPrice_yuan + "</font>元"));

                        // The listener is replaced on every reply, so buying always uses the
                        // product from the most recent filter.
                        score_purchase_text.setOnClickListener(v -> openPayActivity(data, v));
                    }

                    private void openPayActivity(ExamRealProduct data, View v) {
                        Intent intent = new Intent(activity, PayActivity.class);
                        intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", data.data.product);
                        startActivity(intent);
                    }

                    // Failure is ignored; the summary keeps its previous text and the
                    // free-shipping button stays hidden.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    }

                });
    }


    /**
     * Categories must load before any list request, because resetData is what issues the first
     * getData.
     */
    public void getExam_category() {
        //考试分类的接口  正常拿到地区的集合
        ExamRequst.exam_category(new TextHttpResponseHandler(ExamSelectType.class) {

            @Override
            public void onSuccess(ModelBase modelBase, Header[] headers) {
                applyExamSelectType((ExamSelectType) modelBase, headers);
            }

            public void applyExamSelectType(ExamSelectType data, Header[] headers) {
                resetData(data);

            }

            @Override
            public void onBackground(String responseBody, Header[] headers) {
                SpUtil.saveAsFileWriter(responseBody, mExamSelectType, headers);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                exam_real_try.setVisibility(View.VISIBLE);
                exam_real_progress.setVisibility(View.GONE);
                exam_real_fail.setVisibility(View.GONE);
            }

        });
    }

    /**
     * All three popups inflate the same layout; their adapters stay null until resetData runs, so
     * every handler checks for null.
     */
    public void initExamSeletcType() {
        mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        //init popupViews
        //点击年份
        ViewGroup constellView = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_layout, null);
        constellation = (GridView) constellView.findViewById(R.id.constellation);
        //确定
        TextView ok = (TextView) constellView.findViewById(R.id.ok);
        TextView reset = (TextView) constellView.findViewById(R.id.reset);
        // Toggles the tapped year in constellationAdapter.items.
        constellation.setOnItemClickListener((parent, view, position, id) -> {
            if (constellationAdapter != null) {
                constellationAdapter.setCheckItem(position);
            }
        });
        /**
         * key 保存的名字
         * list 集合
         */
        ok.setOnClickListener(v -> {
            if (constellationAdapter != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                SpUtil.saveExamFilter(new Gson().toJson(constellationAdapter.items, type),//value
                        filterTime);//年份的key
                time = changeData(constellationAdapter.items);
                pageIndex = 1;
                getData(time, area, subjectId);
                getProduct();

                mDropDownMenu.closeMenu(constellationAdapter.items.size() == 0 ? false : true);
            }
        });

        // Clears the selection only; nothing reloads until OK is pressed.
        reset.setOnClickListener(v -> {
            if (constellationAdapter != null) {
                constellationAdapter.items.clear();
                constellationAdapter.notifyDataSetChanged();
            }
        });

        //地区
        ViewGroup listView1 = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_layout, null);

        constellation1 = (GridView) listView1.findViewById(R.id.constellation);

        TextView ok1 = (TextView) listView1.findViewById(R.id.ok);

        TextView reset1 = (TextView) listView1.findViewById(R.id.reset);
        //地区确定
        ok1.setOnClickListener(v -> {

            if (constellationAdapter1 != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();

                SpUtil.saveExamFilter(new Gson().toJson(constellationAdapter1.items, type), filterArea);
                area = changeData(constellationAdapter1.items);

                pageIndex = 1;
                getData(time, area, subjectId);
                getProduct();
                mDropDownMenu.closeMenu(constellationAdapter1.items.size() == 0 ? false : true);
            }
        });

        reset1.setOnClickListener(v -> {
            if (constellationAdapter1 != null) {
                constellationAdapter1.items.clear();
                constellationAdapter1.notifyDataSetChanged();
            }
        });
        constellation1.setOnItemClickListener((parent, view, position, id) -> {
            if (constellationAdapter1 != null) {
                constellationAdapter1.setCheckItem(position);
            }
        });

        //科目
        ViewGroup listView2 = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_layout, null);
        constellation2 = (GridView) listView2.findViewById(R.id.constellation);
        // Subjects use two columns.
        constellation2.setNumColumns(2);
        TextView ok2 = (TextView) listView2.findViewById(R.id.ok);
        TextView reset2 = (TextView) listView2.findViewById(R.id.reset);

        constellation2.setOnItemClickListener((parent, view, position, id) -> {
            if (constellationAdapter2 != null) {
                constellationAdapter2.setCheckItem(position);

            }
        });

        ok2.setOnClickListener(v -> {

            if (constellationAdapter2 != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                String aaa = new Gson().toJson(constellationAdapter2.items, type);
                SpUtil.saveExamFilter(aaa, filterSubjectId);
                // Subject is single choice: the first selected display name is mapped to its id
                // through map.
                if (!GeneralUtil.listEmpty(constellationAdapter2.items)) {
                    //选中的、
                    subjectId = map.get(constellationAdapter2.items.get(0));

                } else {
                    subjectId = null;
                }

                pageIndex = 1;
                getData(time, area, subjectId);
                getProduct();


                mDropDownMenu.closeMenu(constellationAdapter2.items.size() == 0 ? false : true);

            }
        });
        reset2.setOnClickListener(v -> {
            if (constellationAdapter2 != null) {
                // Unlike the other resets, this also clears checkItemPosition, which the
                // single-choice adapter uses.
                constellationAdapter2.checkItemPosition = -1;
                constellationAdapter2.items.clear();
                constellationAdapter2.notifyDataSetChanged();
            }
        });

        popupViews.add(constellView);//年份
        popupViews.add(listView1);//地区
        popupViews.add(listView2);//科目

        //init view
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, null);
    }

    /**
     * Maps subject display name to id. Hashtable throws NullPointerException on a null name or id;
     * entries are never removed, and a repeated name keeps the last id.
     */
    Map<String, String> map = new Hashtable<>();

    /**
     * Called with each category reply; rebuilds all three adapters, restores the subject id, then
     * loads the list and product.
     */
    public void resetData(ExamSelectType data) {
        mDropDownMenu.setVisibility(View.VISIBLE);
        //年份
        constellationAdapter = new ConstellationAdapter(activity, data.data.topicTimeList, filterTime);
        constellation.setAdapter(constellationAdapter);
        //地区
        constellationAdapter1 = new ConstellationAdapter(activity, data.data.areaList, filterArea);
        constellation1.setAdapter(constellationAdapter1);
        //科目
        List<String> aa = new ArrayList<>();

        // Restores the saved subject by display name; only the first entry is used because
        // subjects are single choice.
        List<String> selectOkSubject = mDropDownMenu.getList(filterSubjectId);
        String selectSubject = null;
        if (selectOkSubject != null && selectOkSubject.size() != 0) {
            selectSubject = selectOkSubject.get(0);
        }

        if (!GeneralUtil.listEmpty(data.data.examSubjectList)) {
            for (int i = 0; i < data.data.examSubjectList.size(); i++) {
                String name = data.data.examSubjectList.get(i).displayName;
                String id = data.data.examSubjectList.get(i).id;
                map.put(name, id);
                aa.add(name);
                // A saved subject name matching no current subject leaves subjectId unchanged.
                if (name.equals(selectSubject)) {
                    subjectId = id;
                }
            }
        }
        constellationAdapter2 = new ConstellationAdapter(activity, aa, filterSubjectId);
        constellationAdapter2.isMultipleChoice = false;
        constellation2.setAdapter(constellationAdapter2);

        mDropDownMenu.initTabMenu();

        // Reads whatever selections the new adapters hold right after construction, so the first
        // query uses them.
        time = changeData(constellationAdapter.items);
        area = changeData(constellationAdapter1.items);
        getData(time, area, subjectId);
        getProduct();
    }

    /**
     * 拿到多选的选项 转换成逗号分隔的字符串
     *
     * @param items
     * @return
     */
    public String changeData(List<String> items) {
        StringBuilder stringBuilder = new StringBuilder();
        if (items != null && items.size() != 0) {
            for (String item : items) {
                stringBuilder.append(item + ",");
            }
        } else {
            return null;
        }
        // Drops the trailing comma added by the loop.
        return stringBuilder.toString().substring(0, stringBuilder.length() - 1);
    }

    ///题目列表
    class ExamRealAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((ExamRealViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateViewHolder(viewGroup, i);
        }

        @Override
        public int getItemCount() {
            // Zero unless a response has arrived and its status is "0"; a status of "1" hides the
            // rows even when list is filled.
            return (list.size() == 0 || exams == null) ? 0 : exams.status.equals("0") ? list.size() : 0;
        }

        public ExamRealViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new ExamRealViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_real, parent, false));
        }

        public void bindItem(ExamRealViewHolder holder, int position) {
            holder.itemRealLayout.setVisibility(View.VISIBLE);

            final RealExam.RExam data = list.get(position);
            holder.exerciseTitle.setText(data.name);  //标题

            // The lambda keeps the position seen at bind time; Mposition stores it, and the id and
            // examModel are read from list at that index when tapped.
            holder.treeRightLayout.setOnClickListener(v -> {

                Mposition = position;

                new ExamBusiness().getExam(activity,
                        list.get(Mposition).id, // 试卷id
                        list.get(Mposition).examModel);

            });
        }

        /**
         * Holds the row views found once per inflated item layout.
         */
        class ExamRealViewHolder extends RecyclerView.ViewHolder {

            TextView loadingText;
            TextView exerciseTitle;
            RelativeLayout treeRightLayout;
            RelativeLayout itemRealLayout;

            public ExamRealViewHolder(View view) {
                super(view);


                loadingText = (TextView) view.findViewById(R.id.loading);
                exerciseTitle = (TextView) view.findViewById(R.id.tv_exercise_title);
                treeRightLayout = (RelativeLayout) view.findViewById(R.id.rl_tree_right);
                itemRealLayout = (RelativeLayout) view.findViewById(R.id.item_real_PRL);
            }
        }
    }
}
