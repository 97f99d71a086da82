/*
 * Shows a paged list of practice exams that the user narrows by year, area and subject through a
 * three-tab drop-down menu. onCreate builds the list and the three empty filter panels, then asks
 * for the category options. When they arrive, resetData fills each panel, restores the remembered
 * choices and requests page 1. getData posts the filters with the page number. Each response is
 * checked against requestGen so that only replies to the latest filter sequence are applied, and
 * handleExamList then replaces or extends the shared list. Tapping a row hands that exam's id and
 * model to ExamBusiness.
 */
package com.teldavik.teldavik.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class ExamSimulationActivity extends BaseActivity {

    private XRecyclerView rv;
    private LinearLayoutManager linearLayoutManager;
    private RealExam exams;
    private RelativeLayout no_exam_rl;
    private ProgressBar exam_real_progress;
    /**
     * Index of the row last tapped; openExam sets it just before opening that exam.
     */
    private int Mposition;
    private ExamRealAdapter examRealdapter;
    private List<RealExam.RExam> list = new ArrayList<>();
    /**
     * One-based number of the next page to request. Refresh and every filter OK reset it to 1, and
     * each successful response advances it, empty pages included.
     */
    private int pageIndex = 1;
    /**
     * Bumped each time a page-1 request starts. Load-more requests reuse the current value, so a
     * whole paging sequence shares one generation.
     */
    private int requestGen;
    LinearLayout exam_real_fail;
    public TextView exam_real_try;
    /**
     * Key strings passed to SpUtil, ConstellationAdapter and DropDownMenu, so that saving and
     * reading a filter's choices use the same key for each tab.
     */
    String modelType = "2";
   String filterTime = "filterTime2";
   String filterArea = "filterArea2";
   String filterSubjectId = "filterSubjectId2";
    String mExamSelectType = "mExamSelectType2";
    public static String CLOSEMENU = "CLOSEMENU2";
    /**
     * Tab titles for year, area and subject. Their order must match the order the panels are added
     * to popupViews in initExamSeletcType.
     */
    private String[] headers = {"年份", "地区", "科目"};

    // 多条件选择
    DropDownMenu mDropDownMenu;
    /**
     * Current filter values. time and area are comma-joined selections or null; subjectId is an id
     * looked up through map, or null.
     */
    public  String time,area,subjectId;
    private List<ViewGroup> popupViews = new ArrayList<>();
    public ConstellationAdapter constellationAdapter;
    ConstellationAdapter constellationAdapter1;
    ConstellationAdapter constellationAdapter2;
    ExamSelectType examSelectType;

    GridView constellation, constellation1, constellation2;
    /**
     * Maps a subject's display name to its id. resetData fills it, and the subject OK handler
     * reads it.
     */
    Map<String, String> map = new Hashtable<>();

    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_exam_real);
        setTitle("模拟练习");
        requestBackButton();
        rv = (XRecyclerView) findViewById(R.id.exam_real_recyclerview);
        linearLayoutManager = new LinearLayoutManager(activity);
        no_exam_rl = (RelativeLayout) findViewById(R.id.no_exam_rl);
        exam_real_progress = (ProgressBar) findViewById(R.id.exam_real_progress);
        rv.setLayoutManager(linearLayoutManager);
        rv.addItemDecoration(new MItemDecoration(activity,1));
        examRealdapter = new ExamRealAdapter();
        rv.setAdapter(examRealdapter);
        // Pull-to-refresh is off, so paging is driven by load-more. onRefresh still restarts from
        // page 1 if it is ever invoked.
        rv.setPullRefreshEnabled(false);
        rv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData(time,area,subjectId);

            }

            @Override
            public void onLoadMore() {
                // Requests whatever pageIndex the last successful response left behind, with the
                // current filters.
                getData(time,area,subjectId);
            }
        });
        // The filter panels must exist before the categories request, because resetData attaches
        // adapters to the grids created here.
        initExamSeletcType();
        getExam_category();
        //         错误页面
        exam_real_fail = (LinearLayout) findViewById(R.id.exam_real_fail);
        exam_real_try = (TextView) findViewById(R.id.exam_real_try);
        // Retry re-requests the categories rather than the list, since the list request only
        // starts from resetData. exam_real_fail is shown while that runs, and either callback
        // hides it again.
        exam_real_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exam_real_fail.setVisibility(View.VISIBLE);
                exam_real_try.setVisibility(View.GONE);
                getExam_category();
            }
        });
    }

    /**
     * The first parameter carries the year filter (time), sent as topicTime. Null filters are
     * passed to the params as they are.
     */
    private void getData(String type, String area, String subjectId) {
        RequestParams params = getParam();
        params.put("examSubjectId", subjectId);
        params.put("topicTime", type);
        params.put("area", area);
        params.put("modelType",modelType);
        params.put("pageSize", "30");
        params.put("pageIndex", "" + pageIndex);
        // Starting page 1 opens a new generation and clears the no-more flag a previous sequence
        // may have set.
        if (pageIndex == 1) {
            requestGen++;
            rv.setNoMore(false);
        }
        // Captured per request. For example, tapping OK on year (generation 3) and then on area
        // (generation 4) before the first reply arrives means the generation-3 reply is ignored.
        final int gen = requestGen;
        ExamRequst.getTreeSub(params, new TextHttpResponseHandler(RealExam.class) {
            @Override
            public void onSuccess(ModelBase data) {
                if (gen != requestGen) return;
                handleExamList((RealExam) data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // pageIndex is not advanced on failure, so the next load-more asks for the same
                // page again. The retry view appears only when the first page fails.
                if (gen != requestGen) return;
                examRealdapter.notifyDataSetChanged();
                if (pageIndex == 1) {
                    exam_real_try.setVisibility(View.VISIBLE);

                }
                rv.loadMoreComplete();
                exam_real_fail.setVisibility(View.GONE);
                exam_real_progress.setVisibility(View.GONE);
            }

            // Page 1 replaces the list and later pages append to it. An empty page 1 shows the
            // no-exam view and clears old rows, while an empty later page marks the end. For
            // example, a 30-row page 1 leaves pageIndex at 2, and a 12-row page 2 makes 42 rows
            // with pageIndex at 3.
            public void handleExamList(RealExam exam) {
                rv.loadMoreComplete();
                exam_real_fail.setVisibility(View.GONE);
                exam_real_try.setVisibility(View.GONE);
                no_exam_rl.setVisibility(View.GONE);
                exam_real_progress.setVisibility(View.GONE);
                if (exam.data.size() == 0) {
                    if (pageIndex == 1) {
                        no_exam_rl.setVisibility(View.VISIBLE);
                        list.clear();
                        examRealdapter.notifyDataSetChanged();
                    } else {
                        rv.setNoMore(true);
                        examRealdapter.notifyDataSetChanged();
                    }
                } else {
                    // Stored because getItemCount checks the status of the last non-empty
                    // response.
                    exams = exam;
                    if (pageIndex != 1) {
                        list.addAll(exams.data);
                    } else {
                        list.clear();
                        list.addAll(exams.data);
                    }
                    examRealdapter.notifyDataSetChanged();
                }
                pageIndex++;
            }
        });
    }

    /**
     * On success the options go through regetData to resetData, which also issues the first list
     * request. On failure only the retry view is shown.
     */
    public void getExam_category() {
        ExamRequst.exam_category(new TextHttpResponseHandler(ExamSelectType.class) {
            @Override
            public void onSuccess(ModelBase data, Header[] headers) {
                handleCategory((ExamSelectType) data, headers);
            }
            public void handleCategory(ExamSelectType data, Header[] headers) {
                regetData(data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                exam_real_try.setVisibility(View.VISIBLE);
                exam_real_progress.setVisibility(View.GONE);
                exam_real_fail.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds three panels from the same layout, each with a grid, an OK button and a reset button.
     * The adapters stay null until the categories arrive, so the null checks make taps before then
     * do nothing.
     */
    public void initExamSeletcType(){
        mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
      ViewGroup constellationView = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_layout, null);
        constellation = (GridView) constellationView.findViewById(R.id.constellation);
        TextView ok = (TextView) constellationView.findViewById(R.id.ok);
        TextView reset = (TextView) constellationView.findViewById(R.id.reset);
        constellation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setCheckItem toggles the tapped option in the adapter's items.
                if (constellationAdapter != null)
                    constellationAdapter.setCheckItem(position);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (constellationAdapter != null) {
                    Type type = new TypeToken<List<String>>() {}.getType();
                    // Saves the chosen years as a JSON string list under filterTime, then joins
                    // them into the request filter and restarts from page 1. closeMenu is told
                    // whether anything is selected.
                    SpUtil.saveExamFilter(new Gson().toJson(constellationAdapter.items, type),filterTime);
                    time = changeData(constellationAdapter.items);
                    pageIndex = 1;
                    getData(time,area,subjectId);
                    mDropDownMenu.closeMenu(constellationAdapter.items.size() != 0);
                }
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (constellationAdapter != null) {
                    // Clears the selection on screen only; no request is made until OK is pressed.
                    constellationAdapter.items.clear();
                    constellationAdapter.notifyDataSetChanged();
                }
            }
        });
     ViewGroup contellationView1 = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_layout, null);
        constellation1 = (GridView) contellationView1.findViewById(R.id.constellation);
        TextView ok1 = (TextView) contellationView1.findViewById(R.id.ok);
        TextView reset1 = (TextView) contellationView1.findViewById(R.id.reset);
        constellation1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (constellationAdapter1 != null)
                    constellationAdapter1.setCheckItem(position);
            }
        });

        ok1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (constellationAdapter1 != null) {
                    Type type = new TypeToken<List<String>>() {}.getType();
                    SpUtil.saveExamFilter(new Gson().toJson(constellationAdapter1.items, type),filterArea);
                    // Same sequence as the year panel, but for area under the filterArea key.
                    area = changeData(constellationAdapter1.items);
                    pageIndex = 1;
                    getData(time,area,subjectId);
                    mDropDownMenu.closeMenu(constellationAdapter1.items.size() != 0);

                }
            }
        });
        reset1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (constellationAdapter1 != null) {
                    constellationAdapter1.items.clear();
                    constellationAdapter1.notifyDataSetChanged();
                }
            }
        });
        ViewGroup contellationView2 = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_layout, null);
        constellation2 = (GridView) contellationView2.findViewById(R.id.constellation);
        // The subject panel uses two columns and, through resetData, a single-choice adapter.
        constellation2.setNumColumns(2);
        TextView ok2 = (TextView) contellationView2.findViewById(R.id.ok);
        TextView reset2 = (TextView) contellationView2.findViewById(R.id.reset);
        constellation2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (constellationAdapter2 != null)
                    constellationAdapter2.setCheckItem(position);
            }
        });
        ok2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (constellationAdapter2 != null) {
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    SpUtil.saveExamFilter(new Gson().toJson(constellationAdapter2.items, type), filterSubjectId);
                    if (!GeneralUtil.listEmpty(constellationAdapter2.items)) {
                        // Only the first selected name is used, translated to an id through map. A
                        // name missing from map yields null, which is the same as no subject
                        // filter.
                        subjectId = map.get(constellationAdapter2.items.get(0));
                    } else {
                        subjectId = null;
                    }
                    pageIndex=1;
                    getData(time, area, subjectId);
                    mDropDownMenu.closeMenu(constellationAdapter2.items.size() != 0);


                }
            }
        });
        reset2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (constellationAdapter2 != null) {
                    // Unlike the other two resets, this one also clears the adapter's
                    // single-choice position so that no stale option stays checked.
                    constellationAdapter2.checkItemPosition = -1;
                    constellationAdapter2.items.clear();
                    constellationAdapter2.notifyDataSetChanged();
                }
            }
        });
        // Added in the same order as headers, so tab i opens panel i.
        popupViews.add(constellationView);
        popupViews.add(contellationView1);
        popupViews.add(contellationView2);
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, null);

    }
    /**
     * Each adapter gets its option list and storage key. Its items are read right after
     * construction to set time and area, so whatever it holds at that point becomes the initial
     * filter.
     */
    public void resetData(ExamSelectType mtype) {
        mDropDownMenu.setVisibility(View.VISIBLE);
        constellationAdapter = new ConstellationAdapter(activity,mtype.data.topicTimeList,filterTime);
        constellation.setAdapter(constellationAdapter);
        constellationAdapter1 = new ConstellationAdapter(activity, mtype.data.areaList, filterArea);
        constellation1.setAdapter(constellationAdapter1);

        List<String> examName = new ArrayList<>();
        // This local list hides the field of the same name. Its first entry is treated as the
        // remembered subject display name.
        List<String> list = mDropDownMenu.getList(filterSubjectId);
        String v = null;
        if (list != null && list.size() != 0) {
            v = list.get(0);
        }
        // Fills map and the name list. subjectId is set when a name equals the remembered one; if
        // none matches, subjectId keeps its previous value, which is null on the first load. A
        // repeated display name overwrites the earlier id in map.
        if (!GeneralUtil.listEmpty(mtype.data.examSubjectList)) {
            for (int i = 0; i < mtype.data.examSubjectList.size(); i++) {
                String hr = mtype.data.examSubjectList.get(i).displayName;
                String id = mtype.data.examSubjectList.get(i).id;
                map.put(hr, id);
                examName.add(hr);
                if (hr.equals(v)) {
                    subjectId = id;
                }
            }
        }
        constellationAdapter2 = new ConstellationAdapter(activity, examName, filterSubjectId);
        constellationAdapter2.isMultipleChoice = false;
        constellation2.setAdapter(constellationAdapter2);
        mDropDownMenu.initTabMenu();
        time=changeData(constellationAdapter.items);
        area=changeData(constellationAdapter1.items);
        // First list request, using the restored filters.
        getData(time,area,subjectId);

    }

    public void regetData(ExamSelectType mtype) {
        resetData(mtype);
        }

    // Joins the items with commas; null when there are none
    public String  changeData(List<String> items) {
        String data = null;
        StringBuilder sb = new StringBuilder();
        if (items != null && items.size() != 0) {
            for (String s : items) {
                sb.append(s + ",");
            }
            data = sb.toString().substring(0, sb.length() - 1);
        }
        return data;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the activity's shared list directly, so every change to it must be followed by a
     * notify call on this adapter.
     */
    class ExamRealAdapter extends RecyclerView.Adapter<ExamRealAdapter.ExamRealViewHolder> {


        @Override
        public void onBindViewHolder(ExamRealViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public ExamRealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public ExamRealViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new ExamRealViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_real, parent, false));
        }

        /**
         * The position is captured when the row is bound, and tapping the right-hand area opens
         * the exam at that position.
         */
        public void bindItem(final ExamRealViewHolder holder, final int i) {
            holder.itemLayout.setVisibility(View.VISIBLE);
            RealExam.RExam tree = list.get(i);
            holder.titleText.setText(tree.name);
            holder.treeRightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openExam(i, v);
                }

            });
        }

        @Override
        public int getItemCount() {
            // Shows nothing unless the list has rows and the last stored response has status "0".
            // With status "1", even a filled list displays no rows.
            return list.size() != 0 && exams != null && exams.status.equals("0") ? list.size() : 0;
        }

        /**
         * Records the position, then passes that row's id and examModel to ExamBusiness.getExam.
         */
        private void openExam(int i, View v) {
            Mposition = i;
            new ExamBusiness().getExam(activity, list.get(Mposition).id, list.get(Mposition).examModel);
        }

        /**
         * Caches the row's views once, when the holder is created, so that binding does no
         * lookups.
         */
        public class ExamRealViewHolder extends RecyclerView.ViewHolder {
            TextView loadingText;
            TextView titleText;
            RelativeLayout treeRightLayout;
            RelativeLayout itemLayout;

            public ExamRealViewHolder(View itemView) {
                super(itemView);
                loadingText = (TextView) itemView.findViewById(R.id.loading);
                titleText = (TextView) itemView.findViewById(R.id.tv_exercise_title);
                treeRightLayout = (RelativeLayout) itemView.findViewById(R.id.rl_tree_right);
                itemLayout= (RelativeLayout) itemView.findViewById(R.id.item_real_PRL);
            }
        }
    }

}
