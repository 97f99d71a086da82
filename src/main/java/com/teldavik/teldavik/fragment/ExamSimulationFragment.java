/*
 * Shows a paged list of exams that can be filtered by year, area and subject, chosen in a
 * three-tab drop-down menu. onCreateView builds the menu, reads any cached ExamSelectType through
 * SpUtil and, if one is found, loads page 1 right away. It then fetches fresh categories from the
 * server and saves the raw response. A filter's OK button resets pageIndex to 1 and calls getData,
 * and scrolling to the footer row asks for the next page. The fields list, pageIndex, loadState,
 * requestSeq, time, area and subjectId are shared by the menu handlers, the scroll listener, the
 * network callbacks and the adapter.
 */
package com.teldavik.teldavik.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ExamBusiness;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.dropmenu.ConstellationAdapter;
import com.teldavik.teldavik.dropmenu.DropDownMenu;
import com.teldavik.teldavik.model.ExamSelectType;
import com.teldavik.teldavik.model.ExerciseEveInfoList;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.RealExam;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MItemDecoration;
import com.teldavik.teldavik.utils.SpUtil;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Holds its filter, paging and list state in instance fields, so that state stays valid only while
 * this view hierarchy does.
 */
public class ExamSimulationFragment extends BaseFragment {

    private ProgressBar exam_real_progress;

    private RecyclerView rv;
    private View rootView;
    private RelativeLayout no_exam_rl;
    private RealExam exams;
    private ExerciseEveInfoList infos;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Sent with each request and also appended to the four cache keys at the end of the class.
     * Those keys are initialized after this field, so they already see its value.
     */
    String modelType = "2";
    /**
     * Position of the last tapped exam, set by openExam just before the exam is looked up in list.
     */
    private int Mposition;
    private ProgressDialog dialog;

    /**
     * Starts at LOAD_STATE_IDLE through the int default. The scroll listener loads more only in
     * IDLE or SUCCESS, and bindItem uses the value to choose the footer text.
     */
    private int loadState;
    private static final int LOAD_STATE_IDLE = 0;
    private static final int LOAD_STATE_LOADING = 1;
    private static final int LOAD_STATE_COMPLETE = 2;
    private static final int LOAD_STATE_FAILURE = 3;
    private static final int LOAD_STATE_SUCCESS = 4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*
        * 实例化各种主键
        * */
        rootView = inflater.inflate(R.layout.fragment_exam_real, null);
        // Views are looked up before initExamSeletcType and resetData run, because both write into
        // them.
        rv = (RecyclerView) rootView.findViewById(R.id.exam_real_recyclerview);
        linearLayoutManager = new LinearLayoutManager(mActivity);
        no_exam_rl = (RelativeLayout) rootView.findViewById(R.id.no_exam_rl);
        exam_real_progress = (ProgressBar) rootView.findViewById(R.id.exam_real_progress);
        rv.setLayoutManager(linearLayoutManager);
        rv.addItemDecoration(new MItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        // The adapter is attached before any data arrives. getItemCount returns 0 until a response
        // is stored in exams.
        examRealdapter = new ExamRealAdapter();
        rv.setAdapter(examRealdapter);

        // Must run before resetData, which sets adapters on the GridViews and calls mDropDownMenu
        // methods created here.
        initExamSeletcType();
        examSelectType = SpUtil.checkCache(mExamSelectType, ExamSelectType.class);
        if (examSelectType != null) {
            // With cached categories, page 1 is requested at once. getExam_category below then
            // rebuilds the menu without requesting again.
            resetData(examSelectType, true);
        }
        getExam_category();
        /*
        *  recyclerview滑动监听，当滑到当前条目数时，请求服务器获取后续条目
        * */
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The footer sits at index list.size() because getItemCount returns list.size() +
                // 1. For example, with 10 exams the footer is index 10, and when it becomes
                // visible page 2 is requested. Setting LOADING afterwards blocks repeat requests
                // while scrolling continues.
                if (loadState != LOAD_STATE_LOADING &&
                        loadState != LOAD_STATE_COMPLETE &&
                        loadState != LOAD_STATE_FAILURE &&
                        linearLayoutManager.findLastVisibleItemPosition() == list.size()) {
                    pageIndex++;
                    getData(time, area, subjectId);
                    loadState = LOAD_STATE_LOADING;
                }
            }
        });
        return rootView;
    }

    private void maptoJson(HashMap map) {

    }

    private void getData(String topicTime, String area, String examSubjectId) {
        // Each call takes a new number and keeps it in seq. showExamList ignores any response
        // whose seq is no longer the latest, so a slow older page can't overwrite the list after a
        // filter change.
        final int seq = ++requestSeq;
        RequestParams params = getParam();
        params.put("examSubjectId", examSubjectId);
        params.put("topicTime", topicTime);
        params.put("area", area);
        params.put("modelType", modelType);
        // Page size 10 must match the "< 10" check in showExamList, which decides when paging
        // ends.
        params.put("pageSize", "10");
        params.put("pageIndex", pageIndex + "");
        ExamRequst.getTreeSub(params, new TextHttpResponseHandler(RealExam.class) {

            @Override
            public void onSuccess(ModelBase model) {
                // The handler is built with RealExam.class, so the parsed model it passes back is
                // cast to RealExam.
                RealExam exams = (RealExam) model;
                showExamList(exams);
            }

            public void showExamList(RealExam exams) {
                if (seq != requestSeq)
                    return;
                no_exam_rl.setVisibility(View.GONE);
                exam_real_progress.setVisibility(View.GONE);
                // An empty result ends paging. On page 1 it also clears the list and shows the
                // empty view; on later pages the loaded exams are kept.
                if (exams.data.size() == 0) {
                    // An empty page always ends paging. The footer then shows the no-more-content
                    // text, and no further scroll loads happen.
                    loadState = LOAD_STATE_COMPLETE;
                    if (pageIndex == 1) {
                        no_exam_rl.setVisibility(View.VISIBLE);
                        list.clear();
                    }
                    examRealdapter.notifyDataSetChanged();
                } else {
                    // Stored so that getItemCount can check the status of the latest response.
                    ExamSimulationFragment.this.exams = exams;
                    // Page 1 replaces the list because a filter change or first load starts over,
                    // while later pages append.
                    if (pageIndex != 1) {
                        list.addAll(ExamSimulationFragment.this.exams.data);
                    } else {
                        list.clear();
                        list.addAll(ExamSimulationFragment.this.exams.data);
                    }
                    // A short page is taken as the last one. For 25 exams the pages hold 10, 10
                    // and 5, and page 3 sets COMPLETE. For exactly 20 exams, page 3 comes back
                    // empty and the branch above ends paging while keeping the 20.
                    if (ExamSimulationFragment.this.exams.data.size() < 10) {
                        loadState = LOAD_STATE_COMPLETE;
                    } else {
                        loadState = LOAD_STATE_SUCCESS;
                    }
                    examRealdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStateNoSUCCESS(ModelBase model) {
                // Unlike onFailure, this shows the empty view on any page, not only page 1.
                no_exam_rl.setVisibility(View.VISIBLE);
                loadState = LOAD_STATE_FAILURE;
                exam_real_progress.setVisibility(View.GONE);
                examRealdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // FAILURE stops scroll loading and makes the footer offer a retry, which asks for
                // the same pageIndex again.
                loadState = LOAD_STATE_FAILURE;
                examRealdapter.notifyDataSetChanged();
                if (pageIndex == 1) {
                    no_exam_rl.setVisibility(View.VISIBLE);
                }
                exam_real_progress.setVisibility(View.GONE);
            }
        });
    }

    /*
    * exam_category接口请求数据，将信息缓存并刷新dropmenu布局
    * */
    public void getExam_category() {

        // The handler receives both a parsed model and the raw text. The model rebuilds the menu,
        // and the text is saved under mExamSelectType, the key onCreateView passes to
        // SpUtil.checkCache.
        ExamRequst.exam_category(new TextHttpResponseHandler(ExamSelectType.class) {
            @Override
            public void onSuccess(ModelBase model, Header[] headers) {
                ExamSelectType type = (ExamSelectType) model;
                applyCategory(type, headers);
            }

            public void applyCategory(ExamSelectType type, Header[] headers) {
                // examSelectType is set only from the cache in onCreateView. If it is null,
                // nothing was loaded yet, so this response also requests page 1. Otherwise only
                // the adapters are rebuilt.
                if (examSelectType == null) {
                    resetData(type, true);
                } else {
                    resetData(type, false);
                }

            }

            @Override
            public void onSuccess(String content, Header[] headers) {
                SpUtil.saveAsFileWriter(content, mExamSelectType, headers);
            }

            @Override
            public void onStateNoSUCCESS(ModelBase model) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /*
    * 初始化syllabus控件，分别对应年份，地区，科目
    * */
    DropDownMenu mDropDownMenu;
    /**
     * Tab titles for year, area and subject. Their order must match the order in which the views
     * are added to popupViews.
     */
    private String[] headers = {"年份", "地区", "科目"};
    private List<ViewGroup> popupViews = new ArrayList<>();

    /**
     * Inflates three panels from the same layout, each with a grid, an OK button and a reset
     * button. The adapters stay null until resetData runs, so the null checks turn taps into
     * no-ops until categories arrive.
     */
    public void initExamSeletcType() {
        mDropDownMenu = (DropDownMenu) rootView.findViewById(R.id.dropDownMenu);

        //初始化view
        ViewGroup yearView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.custom_layout, null);
        constellation = (GridView) yearView.findViewById(R.id.constellation);
        TextView yearOk = (TextView) yearView.findViewById(R.id.ok);
        TextView yearReset = (TextView) yearView.findViewById(R.id.reset);
        constellation.setOnItemClickListener((parent, view, position, id) -> {
            if (constellationAdapter != null) {
                constellationAdapter.setCheckItem(position);
            }
        });
        yearOk.setOnClickListener(v -> {
            if (constellationAdapter != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                // The selection is saved as a JSON string list under filterTime, the same key
                // resetData passes to the year adapter.
                SpUtil.saveExamFilter(new Gson().toJson(constellationAdapter.items, type), filterTime);

                // Joined with commas by changeData, or null when nothing is selected.
                time = changeData(constellationAdapter.items);
                // Going back to page 1 makes showExamList replace the list instead of appending to
                // it.
                pageIndex = 1;
                getData(time, area, subjectId);
                // Receives whether any item is selected.
                mDropDownMenu.closeMenu(constellationAdapter.items.size() != 0);
            }
        });
        yearReset.setOnClickListener(v -> {
            if (constellationAdapter != null) {
                // Reset only clears the checked items. No request is made until OK is pressed.
                constellationAdapter.items.clear();
                constellationAdapter.notifyDataSetChanged();
            }
        });

        //地区
        ViewGroup areaView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.custom_layout, null);
        constellation1 = (GridView) areaView.findViewById(R.id.constellation);
        TextView areaOk = (TextView) areaView.findViewById(R.id.ok);
        TextView areaReset = (TextView) areaView.findViewById(R.id.reset);
        areaOk.setOnClickListener(v -> {
            if (constellationAdapter1 != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                SpUtil.saveExamFilter(new Gson().toJson(constellationAdapter1.items, type), filterArea);

                area = changeData(constellationAdapter1.items);
                pageIndex = 1;
                getData(time, area, subjectId);
                mDropDownMenu.closeMenu(constellationAdapter1.items.size() != 0);
            }
        });
        areaReset.setOnClickListener(v -> {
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
        ViewGroup subjectView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.custom_layout, null);
        constellation2 = (GridView) subjectView.findViewById(R.id.constellation);
        // Subjects use two columns, and resetData makes this grid single choice.
        constellation2.setNumColumns(2);
        TextView subjectOk = (TextView) subjectView.findViewById(R.id.ok);
        TextView subjectReset = (TextView) subjectView.findViewById(R.id.reset);
        constellation2.setOnItemClickListener((parent, view, position, id) -> {
            if (constellationAdapter2 != null) {
                constellationAdapter2.setCheckItem(position);
            }
        });
        subjectOk.setOnClickListener(v -> {
            if (constellationAdapter2 != null) {

                Type type = new TypeToken<List<String>>() {
                }.getType();
                SpUtil.saveExamFilter(new Gson().toJson(constellationAdapter2.items, type), filterSubjectId);
                if (!GeneralUtil.listEmpty(constellationAdapter2.items)) {
                    // The selection holds display names, so the id comes from map, which resetData
                    // fills. Only the first item is used because the grid allows one choice.
                    subjectId = map.get(constellationAdapter2.items.get(0));
                } else {
                    subjectId = null;
                }

                pageIndex = 1;
                getData(time, area, subjectId);
                mDropDownMenu.closeMenu(constellationAdapter2.items.size() != 0);
            }
        });
        subjectReset.setOnClickListener(v -> {
            if (constellationAdapter2 != null) {
                // Only the subject adapter's checked position is cleared here, as it is the
                // single-choice grid.
                constellationAdapter2.checkItemPosition = -1;
                constellationAdapter2.items.clear();
                constellationAdapter2.notifyDataSetChanged();
            }
        });
        popupViews.add(yearView);
        popupViews.add(areaView);
        popupViews.add(subjectView);
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, null);
    }

    /**
     * Grids for year, area and subject, in that order.
     */
    GridView constellation;
    GridView constellation1;
    GridView constellation2;
    public ConstellationAdapter constellationAdapter;
    ConstellationAdapter constellationAdapter1;
    ConstellationAdapter constellationAdapter2;
    /**
     * Categories read from the cache in onCreateView, or null if none were cached.
     */
    ExamSelectType examSelectType;
    /**
     * time and area are comma-joined selections or null. subjectId is a subject id or null.
     */
    public String time;
    public String area;
    public String subjectId;

    /**
     * Rebuilds all three adapters from the given categories and restores the chosen subject's id.
     * Then it refreshes the tabs and, when getData is true, loads with the restored filters.
     */
    public void resetData(ExamSelectType type, boolean getData) {
        mDropDownMenu.setVisibility(View.VISIBLE);
        constellationAdapter = new ConstellationAdapter(getActivity(), type.data.topicTimeList, filterTime);
        constellation.setAdapter(constellationAdapter);
        constellationAdapter1 = new ConstellationAdapter(getActivity(), type.data.areaList, filterArea);
        constellation1.setAdapter(constellationAdapter1);
        List<String> subjectList = new ArrayList<>();
        // Reads the stored subject selection so that its id can be found again in the new subject
        // list.
        List<String> exploysubject = mDropDownMenu.getList(filterSubjectId);
        String subject = null;
        if (exploysubject != null && exploysubject.size() != 0) {
            subject = exploysubject.get(0);
        }
        if (!GeneralUtil.listEmpty(type.data.examSubjectList)) {
            for (int i = 0; i < type.data.examSubjectList.size(); i++) {
                String name = type.data.examSubjectList.get(i).displayName;
                String id = type.data.examSubjectList.get(i).id;
                // Hashtable rejects null keys and values, so each subject needs a non-null
                // displayName and id. Later duplicates of a name replace the id stored earlier.
                map.put(name, id);
                subjectList.add(name);
                // subjectId changes only when the saved name is still in the list. Otherwise it
                // keeps its earlier value.
                if (name.equals(subject)) {
                    subjectId = id;
                }
            }
        }
        constellationAdapter2 = new ConstellationAdapter(getActivity(), subjectList, filterSubjectId);
        constellationAdapter2.isMultipleChoice = false;
        constellation2.setAdapter(constellationAdapter2);
        mDropDownMenu.initTabMenu();
        // Filters are taken from whatever the new adapters hold as their selected items.
        time = changeData(constellationAdapter.items);
        area = changeData(constellationAdapter1.items);
        if (getData) {
            getData(time, area, subjectId);
        }
    }

    /**
     * Joins items with commas. For example, ["a","b"] builds "a,b," and the trailing comma is cut
     * to give "a,b". A null or empty list gives null.
     */
    public String changeData(List<String> list) {
        String time = null;
        StringBuilder builder = new StringBuilder();
        if (list == null || list.size() == 0) {
            time = null;
        } else {
            for (String sss : list) {
                builder.append(sss + ",");
            }
            time = builder.toString().substring(0, builder.length() - 1);
        }
        return time;
    }

    /**
     * Shows one row per exam plus a footer row at index list.size(). The same item layout is used
     * for both, with parts shown or hidden.
     */
    class ExamRealAdapter extends RecyclerView.Adapter<ExamRealAdapter.ExamViewHolder> {
        @Override
        public ExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public ExamViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new ExamViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_real, parent, false));
        }

        @Override
        public void onBindViewHolder(ExamViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(ExamViewHolder holder, int position) {
            // Footer row: its text follows loadState. COMPLETE means no more content, FAILURE
            // offers a tap to retry, and any other state shows loading.
            if (position == list.size()) {
                if (loadState == LOAD_STATE_COMPLETE) {
                    holder.itemLayout.setVisibility(View.GONE);
                    holder.loadingLayout.setVisibility(View.VISIBLE);
                    holder.loadingText.setText("没有更多的内容了");
                } else if (loadState == LOAD_STATE_FAILURE) {
                    holder.itemLayout.setVisibility(View.GONE);
                    holder.loadingLayout.setVisibility(View.VISIBLE);
                    holder.loadingText.setText("加载失败了,点击重试");
                    holder.loadingLayout.setOnClickListener(v -> retryLoad(holder, v));
                } else {
                    holder.loadingText.setText("加载中...");
                    holder.itemLayout.setVisibility(View.GONE);
                    holder.loadingLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Views are recycled, so both layouts' visibility is set again on every bind.
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.loadingLayout.setVisibility(View.GONE);
                RealExam.RExam e = list.get(position);
                holder.titleText.setText(e.name);
                holder.rightLayout.setOnClickListener((view) -> {
                    openExam(position, view);

                });
            }
        }

        /**
         * Ignores taps unless the last load failed. pageIndex is unchanged, so the failed page is
         * asked for again. The text is set here because no notify call redraws the footer.
         */
        private void retryLoad(ExamViewHolder holder, View v) {
            if (loadState != LOAD_STATE_FAILURE)
                return;
            getData(time, area, subjectId);
            loadState = LOAD_STATE_LOADING;
            holder.loadingText.setText("加载中...");
        }

        private void openExam(int position, View view) {

            Mposition = position;
            ExamBusiness business = new ExamBusiness();
            // Passes the tapped exam's id and examModel from list.
            business.getExam(getActivity(), list.get(Mposition).id, list.get(Mposition).examModel);

        }

        @Override
        public int getItemCount() {
            // Returns 0, hiding the footer too, when the list is empty, no response has been
            // stored yet, or the stored status is not "0".
            if (list.size() == 0||exams==null||!exams.status.equals("0")) {
                return 0;
            }
            return list.size() + 1;
        }

        /**
         * Holds views for both the exam row and the loading footer in the same layout.
         */
        class ExamViewHolder extends RecyclerView.ViewHolder {
            TextView loadingText;
            TextView titleText;
            RelativeLayout rightLayout;
            RelativeLayout itemLayout;
            RelativeLayout loadingLayout;

            public ExamViewHolder(View itemView) {
                super(itemView);
                loadingText = (TextView) itemView.findViewById(R.id.loading);
                titleText = (TextView) itemView.findViewById(R.id.tv_exercise_title);
                rightLayout = (RelativeLayout) itemView.findViewById(R.id.rl_tree_right);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_real_PRL);
                loadingLayout = (RelativeLayout) itemView.findViewById(R.id.loadingR);
            }
        }
    }

    /**
     * Exams gathered across all pages loaded so far for the current filters.
     */
    private List<RealExam.RExam> list = new ArrayList<>();

    /**
     * One-based. Filter changes reset it to 1, and each scroll load adds 1.
     */
    private int pageIndex = 1;
    private int requestSeq;  // Number of the latest page request.
    private ExamRealAdapter examRealdapter;
    /**
     * Maps subject display names to ids. resetData adds to it and never clears it.
     */
    Map<String, String> map = new Hashtable<>();
    /**
     * Cache keys for the saved filters and categories, suffixed with modelType so that each model
     * type keeps its own.
     */
    String filterTime = "filterTime" + modelType;
    String filterArea = "filterArea" + modelType;
    String filterSubjectId = "filterSubjectId" + modelType;
    String mExamSelectType = "mExamSelectType" + modelType;
}
