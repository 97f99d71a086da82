/*
 * Shows a paged, filterable list of real exam papers in a RecyclerView, loading ten rows per
 * server request. Filter categories (year, area, subject) come first from a file cache and then
 * from the network, and resetData builds the three drop-down grids from them and can start the
 * first page load. Each filter's confirm button saves its selection, turns it into request values
 * and reloads from page 1, while scrolling onto the footer row asks for the next page. The fields
 * list, pageIndex, loadState, requestSeq, time, area and subjectId are shared by the request
 * callbacks and the adapter, whose extra last row renders loadState.
 */
package com.teldavik.teldavik.fragment;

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

public class ExamRealFragment extends BaseFragment {

    private View rootView;

    private RecyclerView rv;
    private LinearLayoutManager linearLayoutManager;
    private ExamRealAdapter examRealdapter;

    /**
     * Last non-empty page response. The adapter checks its status, so no rows show until a
     * non-empty page with status "0" has arrived.
     */
    private RealExam exams;
    /**
     * Sent unchanged as the modelType parameter of every page request.
     */
    String modelType = "3";
    /**
     * Position of the last tapped row, set in onItemClick before the exam is opened.
     */
    private int Mposition;

    /**
     * 表示加载状态相关常量
     */
    private static final int LOAD_STATE_IDLE = 0;       //空闲
    private static final int LOAD_STATE_LOADING = 1;    //加载中
    private static final int LOAD_STATE_COMPLETE = 2;   //已经全部加载
    private static final int LOAD_STATE_FAILURE = 3;    //加载失败
    private static final int LOAD_STATE_SUCCESS = 4;   //加载成功
    /**
     * Starts at 0 (idle). The scroll listener loads more only while the state is idle or success.
     */
    private int loadState;  //当前加载状态，对应上面的常量

    private RelativeLayout no_exam_rl;
    private ProgressBar exam_real_progress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_exam_real, null);

        rv = (RecyclerView) rootView.findViewById(R.id.exam_real_recyclerview);
        linearLayoutManager = new LinearLayoutManager(mActivity);
        no_exam_rl = (RelativeLayout) rootView.findViewById(R.id.no_exam_rl);
        exam_real_progress = (ProgressBar) rootView.findViewById(R.id.exam_real_progress);
        rv.setLayoutManager(linearLayoutManager);
        rv.addItemDecoration(new MItemDecoration(mActivity, 1));
        examRealdapter = new ExamRealAdapter();
        rv.setAdapter(examRealdapter);

        // Must run before resetData, which sets adapters on the grids and calls initTabMenu on the
        // menu created here.
        initExamSeletcType();

        // Cached categories, if present, build the menus and fire the first page request at once,
        // without waiting for the network.
        examSelectType = SpUtil.checkCache(mExamSelectType, ExamSelectType.class);
        if (examSelectType != null) {
            resetData(examSelectType, true);
        }

        // The network copy of the categories then rebuilds the menus; onCategoryLoaded decides
        // whether it also fetches data.
        getExam_category();


        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (loadState == LOAD_STATE_LOADING || loadState == LOAD_STATE_COMPLETE
                        || loadState == LOAD_STATE_FAILURE)
                    return;
                //判断当前是否滑到了最底部
                if (linearLayoutManager.findLastVisibleItemPosition() == list.size()) {
                    // The footer sits at position list.size(), so seeing it means the user reached
                    // the end. The guard above stops a second request while one is loading, after
                    // a failure or after the last page.
                    pageIndex++;
                    // pageIndex is raised before the request and not lowered on failure, so a
                    // retry asks for the same page again rather than skipping it.
                    getData(time, area, subjectId);
                    loadState = LOAD_STATE_LOADING;
                }
            }
        });

        return rootView;
    }


    /**
     * Rows gathered across pages: replaced when page 1 loads and appended for later pages. The
     * adapter's footer row sits at index list.size().
     */
    private List<RealExam.RExam> list = new ArrayList<>();
    /**
     * One-based page number. Every filter confirm resets it to 1 before reloading.
     */
    private int pageIndex = 1;
    private int requestSeq;  // Number of the latest page request.

    private void maptoJson(HashMap map) {
    }

    private void getData(String time, String area, String subjectId) {

        // Each request captures its own number. onExamLoaded drops any reply whose number is no
        // longer the latest. Example: page 2 is in flight as seq 2 when a filter is confirmed, so
        // the new page-1 request gets seq 3, and the late reply to seq 2 is ignored instead of
        // being appended to the new filter's rows.
        final int seq = ++requestSeq;
        RequestParams params = getParam();
        params.put("examSubjectId", subjectId);
        params.put("topicTime", time);
        params.put("area", area);
        params.put("modelType", modelType);
        // The page size of 10 pairs with the check in onExamLoaded that treats a page shorter than
        // 10 as the last one.
        params.put("pageSize", "10");
        params.put("pageIndex", pageIndex + "");
        ExamRequst.getTreeSub(params, new TextHttpResponseHandler(RealExam.class) {
            @Override
            public void onSuccess(ModelBase model) {
                onExamLoaded((RealExam) model);
            }

            public void onExamLoaded(RealExam exam) {
                if (seq != requestSeq)
                    return;
                no_exam_rl.setVisibility(View.GONE);
                exam_real_progress.setVisibility(View.GONE);
                // An empty first page means the filters match nothing, so the empty view shows and
                // old rows are cleared. An empty later page means the previous page was the last,
                // so the footer switches to the no-more text.
                if (exam.data.size() == 0) {
                    if (pageIndex == 1) {
                        no_exam_rl.setVisibility(View.VISIBLE);
                        list.clear();
                        examRealdapter.notifyDataSetChanged();
                    } else {
                        loadState = LOAD_STATE_COMPLETE;
                        examRealdapter.notifyDataSetChanged();
                    }
                } else {
                    exams = exam;
                    // Page 1 replaces the rows, so changing a filter never mixes old and new
                    // results.
                    if (pageIndex != 1) {
                        list.addAll(exams.data);
                    } else {
                        list.clear();
                        list.addAll(exams.data);
                    }
                    // Example: 10 rows give SUCCESS, and scrolling to the footer loads the next
                    // page. 7 rows give COMPLETE, and the scroll listener stops requesting.
                    if (exams.data.size() < 10) {
                        loadState = LOAD_STATE_COMPLETE;
                    } else {
                        loadState = LOAD_STATE_SUCCESS;
                    }
                    examRealdapter.notifyDataSetChanged();
                }
            }


            @Override
            public void onStateNoSUCCESS(ModelBase responseResult) {
                // A non-success status shows the empty view and the failure state. The list is
                // left as it is.
                no_exam_rl.setVisibility(View.VISIBLE);
                loadState = LOAD_STATE_FAILURE;
                exam_real_progress.setVisibility(View.GONE);
                examRealdapter.notifyDataSetChanged();
            }

            // Only a failed first page shows the empty view. On later pages the loaded rows stay,
            // and the rebind shows the footer's retry text.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loadState = LOAD_STATE_FAILURE;
                examRealdapter.notifyDataSetChanged();
                if (pageIndex == 1) {
                    no_exam_rl.setVisibility(View.VISIBLE);
                }
                exam_real_progress.setVisibility(View.GONE);
            }
        });
    }

    public void getExam_category() {
        // The handler has two onSuccess overloads. One receives the parsed model. The other
        // receives the raw text, which is written to the file cache under mExamSelectType with the
        // response headers, so a later onCreateView can read it through checkCache.
        ExamRequst.exam_category(new TextHttpResponseHandler(ExamSelectType.class) {
            @Override
            public void onSuccess(ModelBase model, Header[] headers) {
                onCategoryLoaded((ExamSelectType) model, headers);
            }

            public void onCategoryLoaded(ExamSelectType categorys, Header[] headers) {
                // With no cached categories no page has been requested yet, so the menus are
                // rebuilt and data is fetched. Otherwise only the menus are rebuilt, because the
                // cached call in onCreateView already requested the first page.
                if (examSelectType == null) {
                    resetData(categorys, true);
                } else {
                    resetData(categorys, false);
                }
            }

            @Override
            public void onSuccess(String content, Header[] headers) {
                SpUtil.saveAsFileWriter(content, mExamSelectType, headers);
            }

            @Override
            public void onStateNoSUCCESS(ModelBase responseResult) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }


    DropDownMenu mDropDownMenu;
    public ConstellationAdapter constellationAdapter;
    ConstellationAdapter constellationAdapter1;
    ConstellationAdapter constellationAdapter2;
    GridView constellation;
    GridView constellation1;
    GridView constellation2;
    /**
     * Tab titles in the same order as the three popup views added to popupViews below: year, area,
     * subject.
     */
    private String headers[] = {"年份", "地区", "科目"};
    private List<ViewGroup> popupViews = new ArrayList<>();
    /**
     * Maps a subject display name to its id, filled in resetData. Hashtable accepts no null keys
     * or values.
     */
    Map<String, String> map = new Hashtable<String, String>();
    /**
     * Categories read from the cache in onCreateView. It is null when nothing was cached, and that
     * decides whether the network result triggers a fetch.
     */
    ExamSelectType examSelectType;
    public void initExamSeletcType() {

        mDropDownMenu = (DropDownMenu) rootView.findViewById(R.id.dropDownMenu);


        final ViewGroup mNumberFilterMultipleChoiceLayout = (ViewGroup) getActivity().getLayoutInflater().inflate(
                R.layout.custom_layout, null);

        constellation = (GridView) mNumberFilterMultipleChoiceLayout.findViewById(R.id.constellation);
        TextView ok = (TextView) mNumberFilterMultipleChoiceLayout.findViewById(R.id.ok);
        TextView reset = (TextView) mNumberFilterMultipleChoiceLayout.findViewById(R.id.reset);

        // The adapters stay null until resetData runs, so taps and buttons before any categories
        // arrive do nothing.
        constellation.setOnItemClickListener((parent, view, position, id) -> {
            if (constellationAdapter != null) {
                constellationAdapter.setCheckItem(position);
            }
        });
        ok.setOnClickListener(v -> {
            if (constellationAdapter != null) {
                // The selection is saved as a JSON array of strings under the filterTime key, then
                // joined into a comma-separated string for the request.
                Type type = new TypeToken<List<String>>() {
                }.getType();
                String json = new Gson().toJson(constellationAdapter.items, type);
                SpUtil.saveExamFilter(json, filterTime);
                time = changeData(constellationAdapter.items);
                pageIndex = 1;
                getData(time, area, subjectId);
                // closeMenu is told whether anything is selected in this tab.
                mDropDownMenu.closeMenu(constellationAdapter.items.size() != 0);
            }
        });
        reset.setOnClickListener(v -> {
            if (constellationAdapter != null) {
                // Reset only clears the grid's selection. Nothing is saved or reloaded until ok is
                // pressed.
                constellationAdapter.items.clear();
                constellationAdapter.notifyDataSetChanged();
            }
        });

        final ViewGroup mNumberFilterMultipleChoiceLayout1 = (ViewGroup) getActivity().getLayoutInflater().inflate(
                R.layout.custom_layout, null);
        constellation1 = (GridView) mNumberFilterMultipleChoiceLayout1.findViewById(R.id.constellation);
        TextView ok1 = (TextView) mNumberFilterMultipleChoiceLayout1.findViewById(R.id.ok);
        TextView reset1 = (TextView) mNumberFilterMultipleChoiceLayout1.findViewById(R.id.reset);
        ok1.setOnClickListener(v -> {
            if (constellationAdapter1 != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                String json = new Gson().toJson(constellationAdapter1.items, type);
                SpUtil.saveExamFilter(json, filterArea);
                area = changeData(constellationAdapter1.items);
                pageIndex = 1;
                getData(time, area, subjectId);
                mDropDownMenu.closeMenu(constellationAdapter1.items.size() != 0);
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

        final ViewGroup mNumberFilterMultipleChoiceLayout2 = (ViewGroup) getActivity().getLayoutInflater().inflate(
                R.layout.custom_layout, null);
        constellation2 = (GridView) mNumberFilterMultipleChoiceLayout2.findViewById(R.id.constellation);
        // The subject grid uses two columns, while the other two keep the layout's default.
        constellation2.setNumColumns(2);
        TextView ok2 = (TextView) mNumberFilterMultipleChoiceLayout2.findViewById(R.id.ok);
        TextView reset2 = (TextView) mNumberFilterMultipleChoiceLayout2.findViewById(R.id.reset);

        constellation2.setOnItemClickListener((parent, view, position, id) -> {
            if (constellationAdapter2 != null) {
                constellationAdapter2.setCheckItem(position);

            }
        });
        ok2.setOnClickListener(v -> {
            if (constellationAdapter2 != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                String json = new Gson().toJson(constellationAdapter2.items, type);
                SpUtil.saveExamFilter(json, filterSubjectId);
                // The subject grid is single-choice, so only the first selected name is used,
                // translated to an id through map. With nothing selected the request is sent
                // without a subject id.
                if (!GeneralUtil.listEmpty(constellationAdapter2.items)) {
                    subjectId = map.get(constellationAdapter2.items.get(0));

                } else {
                    subjectId = null;
                }

                pageIndex = 1;
                getData(time, area, subjectId);
                mDropDownMenu.closeMenu(constellationAdapter2.items.size() != 0);
            }
        });
        reset2.setOnClickListener(v -> {
            if (constellationAdapter2 != null) {
                // The single-choice adapter also tracks the checked position, so that position is
                // cleared along with the items.
                constellationAdapter2.checkItemPosition = -1;
                constellationAdapter2.items.clear();
                constellationAdapter2.notifyDataSetChanged();
            }
        });

        popupViews.add(mNumberFilterMultipleChoiceLayout);
        popupViews.add(mNumberFilterMultipleChoiceLayout1);
        popupViews.add(mNumberFilterMultipleChoiceLayout2);

        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, null);
    }

    String filterTime = "filterTime3";
    String filterArea = "filterArea3";
    String filterSubjectId = "filterSubjectId3";
    String mExamSelectType = "mExamSelectType3";

    /**
     * Rebuilds all three filter adapters from category. isRells decides whether a page request is
     * also made with the resulting filter values.
     */
    public void resetData(ExamSelectType category, boolean isRells) {

        mDropDownMenu.setVisibility(View.VISIBLE);
        constellationAdapter = new ConstellationAdapter(getActivity(), category.data.topicTimeList, filterTime);
        constellation.setAdapter(constellationAdapter);
        constellationAdapter1 = new ConstellationAdapter(getActivity(), category.data.areaList, filterArea);
        constellation1.setAdapter(constellationAdapter1);

        List<String> list = new ArrayList<>();
        // The saved subject selection is read through the menu by its key. Only the first entry
        // matters, since subject choice is single.
        List<String> cache = mDropDownMenu.getList(filterSubjectId);
        String SubjectCache = null;
        if (cache != null && cache.size() != 0)
            SubjectCache = cache.get(0);

        if (!GeneralUtil.listEmpty(category.data.examSubjectList)) {
            for (int i = 0; i < category.data.examSubjectList.size(); i++) {
                String displayName = category.data.examSubjectList.get(i).displayName;
                String id = category.data.examSubjectList.get(i).id;
                // map is never cleared, so entries from earlier calls remain. A repeated display
                // name overwrites the earlier id.
                map.put(displayName, id);
                list.add(displayName);

                // subjectId is restored only when the saved name matches a current subject.
                // Otherwise it keeps its previous value, which starts as null.
                if (displayName.equals(SubjectCache))
                    subjectId = id;
            }
        }

        constellationAdapter2 = new ConstellationAdapter(getActivity(), list, filterSubjectId);
        constellationAdapter2.isMultipleChoice = false;
        constellation2.setAdapter(constellationAdapter2);


        mDropDownMenu.initTabMenu();


        // time and area come from whatever items the adapters hold after construction, so the
        // request uses those selections.
        time = changeData(constellationAdapter.items);
        area = changeData(constellationAdapter1.items);

        if (isRells)
            getData(time, area, subjectId);
    }

    public String subjectId;
    public String time;
    public String area;

    /**
     * Joins the items with commas, for example ["A", "B"] gives "A,B". A null list or an empty
     * list both give null.
     */
    public String changeData(List<String> list) {
        String value = null;
        StringBuilder str = new StringBuilder();
        if (list != null) {

            if (list.size() == 0)
                return value;
            for (String string : list) {
                str.append(string + ",");
            }
            value = str.toString();
            // Drops the trailing comma left by the loop.
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    class ExamRealAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Adds one footer row after the data. Example: 10 rows give a count of 11, with the
            // footer at position 10. There are no rows at all while the list is empty, no page has
            // loaded, or the last page's status is not "0".
            return list.size() == 0 || exams == null || !exams.status.equals("0") ? 0 : list.size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemHolder(viewGroup, i);
        }

        public ExamViewHolder createItemHolder(ViewGroup viewGroup, int i) {
            return new ExamViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_real, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((ExamViewHolder) viewHolder, i);
        }

        /**
         * Position list.size() is the footer, and its text follows loadState. Every other position
         * shows one exam title.
         */
        public void bindItem(ExamViewHolder holder, int position) {
            //最后一项显示加载状态
            if (position == list.size()) {
                //如果当前状态为加载完成
                if (loadState == LOAD_STATE_COMPLETE) {
                    holder.contentLayout.setVisibility(View.GONE);
                    holder.loadingLayout.setVisibility(View.VISIBLE);
                    holder.loadingText.setText("没有更多的内容了");
                }
                //如果当前状态为加载失败
                else if (loadState == LOAD_STATE_FAILURE) {
                    holder.contentLayout.setVisibility(View.GONE);
                    holder.loadingLayout.setVisibility(View.VISIBLE);
                    holder.loadingText.setText("加载失败了,点击重试");
                    holder.loadingLayout.setOnClickListener(v -> onRetryClick(holder, v));

                } else {
                    holder.loadingText.setText("加载中...");
                    holder.contentLayout.setVisibility(View.GONE);
                    holder.loadingLayout.setVisibility(View.VISIBLE);
                }
                return;
            }

            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.loadingLayout.setVisibility(View.GONE);


            RealExam.RExam exam = list.get(position);
            holder.titleText.setText(exam.name);
            // The click opens the exam for the position captured at bind time.
            holder.treeRightLayout.setOnClickListener(v -> onItemClick(position, v));
        }

        class ExamViewHolder extends RecyclerView.ViewHolder {
            TextView loadingText;
            TextView titleText;
            RelativeLayout treeRightLayout;
            RelativeLayout contentLayout;
            RelativeLayout loadingLayout;

            public ExamViewHolder(View rootView) {
                super(rootView);
                loadingText = (TextView) rootView.findViewById(R.id.loading);
                titleText = (TextView) rootView.findViewById(R.id.tv_exercise_title);
                treeRightLayout = (RelativeLayout) rootView.findViewById(R.id.rl_tree_right);
                contentLayout = (RelativeLayout) rootView.findViewById(R.id.item_real_PRL);
                loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadingR);
            }
        }

        private void onRetryClick(ExamViewHolder holder, View v) {
            // The retry listener stays on the footer view after the state changes, so this check
            // makes a tap in any state other than failure do nothing.
            if (loadState != LOAD_STATE_FAILURE)
                return;
            //重新加载
            getData(time, area, subjectId);
            loadState = LOAD_STATE_LOADING;
            holder.loadingText.setText("加载中...");
        }

        private void onItemClick(int position, View v) {

            Mposition = position;
            ExamBusiness business = new ExamBusiness();
            // Opens the tapped exam through ExamBusiness, passing the row's id and examModel.
            business.getExam(getActivity(), list.get(Mposition).id, list.get(Mposition).examModel);

        }

    }

}
