/*
 * Runs keyword search over exam questions against a paged server query and shows each hit as a
 * highlighted snippet with a line naming its source exam, filtered by three drop-down panels for
 * year, area and subject. onCreate wires the list, the scroll listener and the Enter key in
 * initView, then getExam_category loads the filter choices and builds the panels
 * (initExamSeletcType) before filling them (resetData), since the adapters need the grids that the
 * build creates. Enter and each panel's OK button reset pageIndex to 1 and call serch, which shows
 * a progress dialog and hands it to getMore. The response appends results to list. loadState is
 * shared by the scroll listener, the response handler and the footer row, which together decide
 * when the next page is fetched.
 */
package com.teldavik.teldavik.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ExamBusiness;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.dropmenu.ConstellationAdapter;
import com.teldavik.teldavik.dropmenu.DropDownMenu;
import com.teldavik.teldavik.model.ExamEssay;
import com.teldavik.teldavik.model.ExamSearch;
import com.teldavik.teldavik.model.ExamSelectType;
import com.teldavik.teldavik.model.ExerciseEveInfo;
import com.teldavik.teldavik.model.ExerciseEveInfoList;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MItemDecoration;
import com.teldavik.teldavik.utils.MLogUtils;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.ToastUtils;
import com.teldavik.teldavik.view.SearchDialog;
import com.teldavik.teldavik.widget.YProgressDialog;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends BaseActivity {

    public RecyclerView list_recyclerview_search;
    public EditText search_activity_edittext;
    public Button search_cancel_activity;
    public ExamSearchAdapter examSearchAdapter;
    public LinearLayoutManager linearLayoutManager;
    /**
     * States of paging. The scroll listener skips fetching while LOADING or COMPLETE, and VHholder
     * picks the footer text from the current state.
     */
    public static final int LOAD_STATE_IDLE = 0;
    public static final int LOAD_STATE_LOADING = 1;
    public static final int LOAD_STATE_COMPLETE = 2;
    public static final int LOAD_STATE_FAILURE = 3;
    public static final int LOAD_STATE_SUCCESS = 4;
    public int loadState;

    /**
     * Request filters sent by getMore. time and area hold comma-joined selections from changeData,
     * subjectId holds one id looked up in map, and each is null when nothing is chosen.
     */
    public String keyWord, time, subjectId, area;

    DropDownMenu mDropDownMenu;
    /**
     * Panel titles: year, area and subject. Their order must match the order in which the panels
     * are added to popupViews.
     */
    private String[] headers = {"年份", "地区", "科目"};

    private List<ViewGroup> popupViews = new ArrayList<>();

    GridView constellation;
    GridView constellation1;
    GridView constellation2;// 年份 地区 行测 或 申论选项卡
    /**
     * Maps a subject's display name to its id, filled in resetData. Because it is a Hashtable, a
     * null displayName or id throws NullPointerException on put.
     */
    Map<String, String> map = new Hashtable<String, String>();

    public List<ExamSearch.ExamSearchData> data;

    public ImageView search_clear;

    public ConstellationAdapter constellationAdapter;
    public ConstellationAdapter constellationAdapter1;
    public ConstellationAdapter constellationAdapter2;
    /**
     * Next page to request. It starts at 1 and is incremented after each response that returns at
     * least one hit.
     */
    public int pageIndex = 1;
    public static final String SearchActivityFirst = "SearchActivityFirst";
    /**
     * Storage keys, passed to SpUtil.saveExamFilter, ConstellationAdapter and
     * DropDownMenu.getList, under which each panel's selection is kept.
     */
    String filterTime = "filterTime" + 5, filterArea = "filterArea" + 5, filterSubjectId = "filterSubjectId" + 5;

    /**
     * Hits shown by the adapter. A page-1 response clears it and later pages append to it.
     */
    public List<ExamSearch.ExamSearchData> list = new ArrayList<>();

    /**
     * Type used to parse each solr_exam entry as a JSON list of QuestionExam.
     */
    Type listType = new TypeToken<List<ExamEssay.QuestionExam>>() {
    }.getType();
    Gson gson = new Gson();
    /**
     * Letters for up to seven choices in bindItem. A question with more choices would run past the
     * end of this array.
     */
    String[] cho = {"A", "B", "C", "D", "E", "F","G"};
    String modelType = "模拟题";
    /**
     * Scratch state that comeFrom resets and getDescri fills, one result row at a time. It is
     * shared across rows, so it only holds the values of the row most recently bound.
     */
    int timeExam = 0;
    ArrayList<ExamEssay.QuestionExam> hmapRelExam = new ArrayList<>();
    ArrayList<ExamEssay.QuestionExam> hmapSimExam = new ArrayList<>();
    String examMolde = "";
    String seq = "";
    StringBuilder sb = new StringBuilder();
    String timeShow = "";
    int areaCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewRes(R.layout.activity_search);
        // Shown only when the activity was started with a non-empty BarcodeScanActivity.TAG extra
        // and the SearchActivityFirst flag reads true, with true as its default.
        showDialog();
        initView();
        getExam_category();
        // Replaces the plain Gson with one that uses BarcodeScanActivity.LongDeserializer for Long
        // fields, so the solr_content parsing in bindItem goes through it.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Long.class, new BarcodeScanActivity.LongDeserializer());
        gson = gsonBuilder.create();
    }

    private void showDialog() {
        String s = getIntent().getStringExtra(BarcodeScanActivity.TAG);
        if (!TextUtils.isEmpty(s)) {
            if (SpUtil.getBoolean(SearchActivityFirst, true)) {
                new SearchDialog(SearchActivity.this, R.style.Dialog_FS).show();
            }
        }
    }

    private void initView() {
        search_clear = (ImageView) findViewById(R.id.search_clear);
        list_recyclerview_search = (RecyclerView) findViewById(R.id.list_recyclerview_search);
        linearLayoutManager = new LinearLayoutManager(this);
        list_recyclerview_search.setLayoutManager(linearLayoutManager);
        list_recyclerview_search.addItemDecoration(new MItemDecoration(this, 1));

        list_recyclerview_search.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the list is empty there are no rows, so findLastVisibleItemPosition returns
                // RecyclerView.NO_POSITION (-1) and can never equal 0.
                if (loadState != LOAD_STATE_LOADING && loadState != LOAD_STATE_COMPLETE) {
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = list.size();
                    // The adapter adds one footer row at position list.size(). Seeing that row
                    // means the user reached the end: with 20 hits, the footer is position 20.
                    if (lastVisibleItem == totalItemCount) {
                        getMore(null);
                        // Marking LOADING blocks further calls from later scroll events until a
                        // response or failure changes the state.
                        loadState = LOAD_STATE_LOADING;
                    }

                }
            }
        });
        examSearchAdapter = new ExamSearchAdapter();
        list_recyclerview_search.setAdapter(examSearchAdapter);
        search_activity_edittext = (EditText) findViewById(R.id.search_activity_edittext);
        search_cancel_activity = (Button) findViewById(R.id.search_cancel_activity);
        search_cancel_activity.setOnClickListener(view -> {
            finish();
        });

        search_activity_edittext.setOnKeyListener((view, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // Restarting at page 1 makes the response replace the current results instead of
                // appending to them.
                pageIndex = 1;
                serch();
                return true;
            }
            return false;
        });

        search_clear.setOnClickListener(view -> search_activity_edittext.getText().clear());
    }

    public void getMore(YProgressDialog dialog) {
        // A keyword needs at least two characters. Otherwise only a toast is shown and the dialog
        // is dismissed.
        if (!TextUtils.isEmpty(keyWord) && keyWord.length() > 1) {
            RequestParams params = getParam();
            params.put("solrSearcher", keyWord);
            params.put("solrExamYear", time);
            params.put("solrExamSubjectId", subjectId);
            params.put("solrExamArea", area);
            // Sends the page number as solrStart with a fixed page size of 20, the same number
            // used below to detect the last page.
            params.put("solrStart", pageIndex + "");
            params.put("solrRows", "20");
            ExamRequst.user_solr_select(params
                    , new TextHttpResponseHandler(ExamSearch.class) {
                        @Override
                        public void onSuccess(ModelBase modelBase) {
                            onSearchSuccess((ExamSearch) modelBase);
                        }

                        public void onSearchSuccess(ExamSearch search) {
                            // A fresh search (page 1) drops the previous results before the new
                            // ones are added.
                            if (pageIndex == 1) {
                                list.clear();
                            }
                            // An empty page leaves pageIndex and loadState unchanged and only
                            // refreshes the list.
                            if (search.data.size() == 0) {
                                ToastUtils.showToast("没有搜索到内容");
                                examSearchAdapter.notifyDataSetChanged();
                            } else {
                                // A short page marks the end. For example, page 1 with 20 hits
                                // gives SUCCESS and pageIndex 2, then page 2 with 7 hits gives
                                // COMPLETE, so the footer reads "no more".
                                if (search.data.size() < 20) {
                                    loadState = LOAD_STATE_COMPLETE;
                                } else {
                                    loadState = LOAD_STATE_SUCCESS;
                                }
                                pageIndex++;
                                list.addAll(search.data);
                                examSearchAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        protected void onComplet() {
                            super.onComplet();
                            // dialog is null for scroll-driven and retry loads, which run without
                            // a progress dialog.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onException() {
                            super.onException();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // FAILURE lets the scroll listener try again and makes the footer
                            // offer tap-to-retry.
                            loadState = LOAD_STATE_FAILURE;
                        }
                    });
        } else {
            ToastUtils.showToast("请至少输入两个关键字");
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Takes the keyword from the box and hides the keyboard. The dialog it shows can't be closed
     * by touching outside, and getMore's handlers dismiss it. Callers set pageIndex before
     * calling.
     */
    private void serch() {
        keyWord = search_activity_edittext.getText().toString();
        hideImplicit();
        YProgressDialog dialog = new YProgressDialog(activity);
        dialog.setMessage("搜索中");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        getMore(dialog);
    }

    public void initExamSeletcType() {
        mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        // All three panels inflate the same layout, each with a grid, an OK button and a reset
        // button. Only the subject panel differs, with two columns and single choice.
        ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.custom_layout, null);

        constellation = (GridView) view.findViewById(R.id.constellation);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        TextView reset = (TextView) view.findViewById(R.id.reset);
        // A tap toggles or sets the item through the adapter; nothing is sent until OK is pressed.
        constellation.setOnItemClickListener((adapterView, view1, i, l) -> {
            if (constellationAdapter != null) {
                constellationAdapter.setCheckItem(i);
            }
        });
        // OK stores the selection as a JSON list under its key, joins it into the filter string,
        // searches again from page 1 and closes the menu. The argument to closeMenu is true only
        // when something is selected.
        ok.setOnClickListener(view1 -> {
            if (constellationAdapter != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                SpUtil.saveExamFilter(new Gson().toJson(constellationAdapter.items, type), filterTime);
                time = changeData(constellationAdapter.items);
                pageIndex = 1;
                serch();
                mDropDownMenu.closeMenu(constellationAdapter.items.size() == 0 ? false : true);
            }
        });
        // Reset clears the selection but neither stores it nor searches again. The old filter
        // string stays in effect until OK is pressed.
        reset.setOnClickListener(view1 -> {
            if (constellationAdapter != null) {
                constellationAdapter.items.clear();
                constellationAdapter.notifyDataSetChanged();
            }
        });


        ViewGroup view1 = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_layout, null);

        constellation1 = (GridView) view1.findViewById(R.id.constellation);
        TextView ok1 = (TextView) view1.findViewById(R.id.ok);
        TextView reset1 = (TextView) view1.findViewById(R.id.reset);
        ok1.setOnClickListener(view2 -> {
            if (constellationAdapter1 != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                SpUtil.saveExamFilter(new Gson().toJson(constellationAdapter1.items, type), filterArea);
                area = changeData(constellationAdapter1.items);
                pageIndex = 1;
                serch();
                mDropDownMenu.closeMenu(constellationAdapter1.items.size() == 0 ? false : true);
            }
        });
        reset1.setOnClickListener(view2 -> {
            if (constellationAdapter1 != null) {
                constellationAdapter1.items.clear();
                constellationAdapter1.notifyDataSetChanged();
            }
        });
        constellation1.setOnItemClickListener((adapterView, view2, i, l) -> {
            if (constellationAdapter1 != null) {
                constellationAdapter1.setCheckItem(i);
            }
        });


        ViewGroup view2 = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_layout, null);
        constellation2 = (GridView) view2.findViewById(R.id.constellation);
        constellation2.setNumColumns(2);
        TextView ok2 = (TextView) view2.findViewById(R.id.ok);
        TextView reset2 = (TextView) view2.findViewById(R.id.reset);
        constellation2.setOnItemClickListener((adapterView, view3, i, l) -> {
            if (constellationAdapter2 != null) {
                constellationAdapter2.setCheckItem(i);
            }
        });
        ok2.setOnClickListener(view3 -> {
            if (constellationAdapter2 != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                SpUtil.saveExamFilter(new Gson().toJson(constellationAdapter2.items, type), filterSubjectId);
                if (!GeneralUtil.listEmpty(constellationAdapter2.items)) {
                    // Single choice, so only the first item counts. Its display name is turned
                    // into the id sent to the server, and an empty selection sends no subject.
                    subjectId = map.get(constellationAdapter2.items.get(0));
                } else {
                    subjectId = null;
                }
                pageIndex = 1;
                serch();
                mDropDownMenu.closeMenu(!(constellationAdapter2.items.size() == 0));
            }
        });
        reset2.setOnClickListener(view3 -> {
            if (constellationAdapter2 != null) {
                // The subject adapter also tracks a single checked position, which is cleared here
                // along with the items.
                constellationAdapter2.checkItemPosition = -1;
                constellationAdapter2.items.clear();
                constellationAdapter2.notifyDataSetChanged();
            }
        });
        // Added in the same order as headers, so each title opens its matching panel.
        popupViews.add(view);
        popupViews.add(view1);
        popupViews.add(view2);

        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, null);
        mDropDownMenu.setListener(this);
    }

    /**
     * Hides the soft keyboard from the search box and does nothing else.
     */
    public void menuClick() {
        hideImplicit();
    }

    public void getExam_category() {
        ExamRequst.exam_category(new TextHttpResponseHandler(ExamSelectType.class) {
            @Override
            public void onSuccess(ModelBase modelBase, Header[] headers) {
                onExamCategorySuccess((ExamSelectType) modelBase, headers);
            }

            // Writes empty strings under all three filter keys, then builds the panels, then fills
            // them. initExamSeletcType must come first because resetData sets adapters on the
            // grids it creates.
            public void onExamCategorySuccess(ExamSelectType select, Header[] headers) {
                SpUtil.saveExamFilter("", filterTime);
                SpUtil.saveExamFilter("", filterArea);
                SpUtil.saveExamFilter("", filterSubjectId);
                initExamSeletcType();
                resetData(select);
            }

            // The remaining callbacks do nothing. If the category request fails, the panels are
            // never built and resetData never makes the menu visible.
            @Override
            public void onSuccess(String s, Header[] headers) {
            }

            @Override
            public void onStateNoSUCCESS(ModelBase modelBase) {
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable e) {
            }
        });
    }

    /**
     * Joins the items with commas and cuts the trailing one, so ["2019", "2020"] becomes
     * "2019,2020". A null or empty list gives null, which means no filter.
     */
    public String changeData(List<String> list) {
        StringBuilder sb = new StringBuilder();
        String result = null;
        if (list != null && list.size() != 0) {
            for (String s : list) {
                sb.append(s + ",");
            }
            result = sb.toString().substring(0, sb.length() - 1);
        }
        return result;
    }

    public void resetData(ExamSelectType select) {
        mDropDownMenu.setVisibility(View.VISIBLE);
        // Each adapter receives its storage key along with the choices from the server.
        constellationAdapter = new ConstellationAdapter(activity, select.data.topicTimeList, filterTime);
        constellation.setAdapter(constellationAdapter);

        constellationAdapter1 = new ConstellationAdapter(activity, select.data.areaList, filterArea);
        constellation1.setAdapter(constellationAdapter1);

        List<String> l = new ArrayList<>();
        // Reads the subject last stored under the subject key so that its id can be restored while
        // the names are listed.
        List<String> lastSelect = mDropDownMenu.getList(filterSubjectId);
        String spsubid = lastSelect != null && lastSelect.size() != 0 ? lastSelect.get(0) : null;

        if (!GeneralUtil.listEmpty(select.data.examSubjectList)) {
            for (int i = 0; i < select.data.examSubjectList.size(); i++) {
                String name = select.data.examSubjectList.get(i).displayName;
                String id = select.data.examSubjectList.get(i).id;
                map.put(name, id);
                l.add(name);
                // When two subjects share a display name, map keeps the id of the later one, while
                // the check here sets subjectId for every match, so the last match wins.
                if (name.equals(spsubid)) {
                    subjectId = id;
                }
            }
        }
        constellationAdapter2 = new ConstellationAdapter(activity, l, filterSubjectId);
        constellationAdapter2.isMultipleChoice = false;
        constellation2.setAdapter(constellationAdapter2);


        //重新赋值给年份和地区
        time = changeData(constellationAdapter.items);
        // time and area are rebuilt from the items the year and area adapters hold once they are
        // constructed.
        area = changeData(constellationAdapter1.items);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Folds the given entries into the shared fields and relies on comeFrom having reset them
     * first. sb collects at most the first two non-empty areas, each followed by "、" and skipped
     * if sb already contains it as a substring. timeShow keeps the latest topicTime.
     */
    public void getDescri(ArrayList<ExamEssay.QuestionExam> hmap) {
        for (int j = 0; j < hmap.size(); j++) {
            if (!TextUtils.isEmpty(hmap.get(j).area)) {
                areaCount++;
                if (areaCount <= 2) {
                    if (!sb.toString().contains(hmap.get(j).area)) {
                        sb.append(hmap.get(j).area + "、");
                    }

                }
            }
            String s = "";
            // Dates become digits for comparison: "2018-05-12" gives 20180512 and "2019" gives
            // 20190000, so a 2019 entry beats a 2018-05-12 one and timeShow becomes "2019".
            if (hmap.get(j).topicTime.contains("-")) {
                s = hmap.get(j).topicTime.replaceAll("-", "");
            } else {
                s = hmap.get(j).topicTime + "0000";
            }
            if (GeneralUtil.pasI(s) > timeExam) {
                timeExam = GeneralUtil.pasI(s);
                timeShow = hmap.get(j).topicTime;

            }
            MLogUtils.Log(hmap.get(j).id + "      " + hmap.get(j).seq + "   ");
            // The first seq is kept, a different seq clears it, and the next entry then sets it
            // again. So seqs 3, 5 end empty, while 3, 5, 5 end as 5.
            if (TextUtils.isEmpty(seq)) {
                seq = hmap.get(j).seq;
            } else {
                if (!seq.equals(hmap.get(j).seq)) {
                    seq = "";
                }
            }
        }
    }

    /**
     * Only the object matching the hit's model is non-null. The model code from solr_questionModel
     * is passed as the id.
     */
    private void goToExam(ExerciseEveInfo simExam, ExamEssay essayExam, ExerciseEveInfoList listExam, String id) {
        new ExamBusiness().preExam(activity, simExam, essayExam, listExam, id);
    }

    /**
     * Builds the highlighted snippet. Takes a window from 30 characters before the first <solr>
     * tag to 100 after it (tag at 50 gives 20..150), drops "&nbsp" and the tags, then colours
     * every occurrence of each tagged word in the untagged text. With no tag, the window starts at
     * 0.
     */
    public CharSequence getTextString(CharSequence content) {
        SpannableString s = new SpannableString(content);
        Pattern p = Pattern.compile("<solr>.+?</solr>");
        Matcher keyword = p.matcher(s);
        int index = 0;
        if (keyword.find()) {
            index = keyword.start();
        }
        int showStartIndex = Math.max(index - 30, 0);
        // The window is cut from the tagged text. A tag that crosses the end of the window no
        // longer matches, and removing "&nbsp" later can make the snippet shorter than 130
        // characters.
        CharSequence tempcs = content.subSequence(showStartIndex, Math.min(content.length(), index + 100));
        keyword.reset();
        Pattern p1 = Pattern.compile("&nbsp");
        Matcher m1 = p1.matcher(tempcs);
        String s2 = m1.replaceAll("");
        m1.reset();
        Pattern p2 = Pattern.compile("<solr>.+?</solr>");
        Matcher keyword2 = p2.matcher(s2);
        Pattern p3 = Pattern.compile("(<solr>)|(</solr>)");
        Matcher m = p3.matcher(s2);

        String sr = m.replaceAll("");
        SpannableStringBuilder builder = new SpannableStringBuilder(sr);
        while (keyword2.find()) {
            // Strips "<solr>" (6 characters) and "</solr>" (7 characters) to leave the bare term.
            String s1 = keyword2.group().substring(6, keyword2.group().length() - 7);
            Log.i("keyword", s1);
            m.reset();
            // Pattern.quote makes regex characters in the term match literally. Every occurrence
            // is coloured, including ones inside longer words and ones that were never tagged.
            m = Pattern.compile(Pattern.quote(s1)).matcher(sr);
            while (m.find()) {
                ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.searchblue));
                builder.setSpan(redSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return builder;
    }

    public void VHholder(ExamSearchAdapter.ExamSearchViewHolder vh, int position){
        // Acts only on the footer row at position list.size(). Its text follows loadState.
        if (position == list.size()) {
            if (loadState == LOAD_STATE_COMPLETE) {
                vh.loadingLayout.setVisibility(View.VISIBLE);
                vh.loadingText.setText("没有更多了");
                vh.loadingLayout.setOnClickListener(null);
            } else if (loadState == LOAD_STATE_FAILURE) {
                vh.loadingLayout.setVisibility(View.VISIBLE);
                vh.loadingText.setText("加载失败了,点击重试");
                // Retry marks the state LOADING before the request so that scrolling does not
                // start a second fetch, and it fetches without a progress dialog.
                vh.loadingLayout.setOnClickListener(view -> {
                    loadState = LOAD_STATE_LOADING;
                    vh.loadingText.setText("加载中...");
                    getMore(null);
                });
            } else {
                vh.loadingLayout.setVisibility(View.VISIBLE);
                vh.loadingText.setText("加载中...");
                vh.loadingLayout.setOnClickListener(null);
            }
        }
    }

    class ExamSearchAdapter extends RecyclerView.Adapter {

        /**
         * One holder type serves both layouts. Views missing from the inflated layout stay null,
         * so a footer holder has no keywordText, fromText or itemLayout.
         */
        class ExamSearchViewHolder extends RecyclerView.ViewHolder {
            TextView keywordText, fromText, loadingText;
            RelativeLayout loadingLayout;
            LinearLayout itemLayout;

            public ExamSearchViewHolder(View itemView) {
                super(itemView);

                keywordText = (TextView) itemView.findViewById(R.id.search_keyword);
                fromText = (TextView) itemView.findViewById(R.id.search_from);
                loadingText = (TextView) itemView.findViewById(R.id.loading);
                loadingLayout = (RelativeLayout) itemView.findViewById(R.id.loadingR);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.search_ll);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ExamSearchViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent,viewType);
        }

        public ExamSearchViewHolder createItemView(ViewGroup parent, int viewType) {
            // View type 0 is the footer (item_loading) and any other type is a result row
            // (item_searchadapter). This matches getItemViewType.
            View view = viewType == 0 ? LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_loading, parent, false) :
                    LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_searchadapter, parent, false);
            ExamSearchViewHolder holder = new ExamSearchViewHolder(view);
            return holder;
        }

        public void bindItem(ExamSearchViewHolder viewHolder, int position) {
            if (!GeneralUtil.listEmpty(list)) {
                ExerciseEveInfoList listExam = null;
                ExerciseEveInfo simExam = null;
                ExamEssay essayExam = null;
                String showImagUrl = "";
                if (position != list.size()) {
                    ExamSearch.ExamSearchData data = list.get(position);
                    ExamEssay.Data eData;
                    // Model "1" takes the snippet from the first of question, joined choices or
                    // annotation that contains a <solr> tag. If none does, the snippet stays
                    // empty.
                    if ("1".equals(data.solr_questionModel)) {
                        simExam = gson.fromJson(data.solr_content, ExerciseEveInfo.class);
                        StringBuffer sb = new StringBuffer();
                        for (int index = 0; index < simExam.choice.length; index++) {
                            sb.append(cho[index] + " :" + simExam.choice[index].option + ", ");
                        }
                        // Removes the comma of the last ", ", so "A :x, B :y, " becomes "A :x, B
                        // :y " with its trailing space kept.
                        sb.deleteCharAt(sb.length() - 2);
                        if (simExam.question.contains("<solr>")) {
                            showImagUrl = simExam.question;
                        } else if (sb.toString().contains("<solr>")) {
                            showImagUrl = sb.toString();
                        } else if (simExam.annotation.contains("<solr>")) {
                            showImagUrl = simExam.annotation;
                        }
                    } else if ("2".equals(data.solr_questionModel)) {
                        // Model "2" is an essay. The snippet is taken, in order, from the first
                        // question's mainTrunk, its trunk, the first essayDataList trunk with a
                        // tag, and finally the first question's answer. essayQuestionList must
                        // have at least one entry.
                        eData = gson.fromJson(data.solr_content, ExamEssay.Data.class);
                        essayExam = new ExamEssay();
                        essayExam.data = eData;
                        List<ExamEssay.EssayData> essayDataList = eData.essayDataList;
                        if (!TextUtils.isEmpty(eData.essayQuestionList.get(0).mainTrunk)
                                && eData.essayQuestionList.get(0).mainTrunk.contains("<solr>")) {
                            showImagUrl = eData.essayQuestionList.get(0).mainTrunk;
                        } else if (eData.essayQuestionList.get(0).trunk.contains("<solr>")) {
                            showImagUrl = eData.essayQuestionList.get(0).trunk;
                        }
                        if (TextUtils.isEmpty(showImagUrl)) {
                            for (int ii = 0; ii < essayDataList.size(); ii++) {
                                if (essayDataList.get(ii).trunk.contains("<solr>")) {
                                    showImagUrl = essayDataList.get(ii).trunk;
                                    break;
                                }
                            }
                        }
                        if (TextUtils.isEmpty(showImagUrl)) {
                            if (eData.essayQuestionList.get(0).answer.contains("<solr>")) {
                                showImagUrl = eData.essayQuestionList.get(0).answer;
                            }
                        }
                    } else if ("3".equals(data.solr_questionModel)) {
                        // Model "3" wraps its single question in a one-element list for preExam
                        // and takes the snippet from question, then annotation.
                        listExam = new ExerciseEveInfoList();
                        listExam.data = new ArrayList<>();
                        ExerciseEveInfo listInfo = gson.fromJson(data.solr_content, ExerciseEveInfo.class);
                        listExam.data.add(listInfo);
                        if (listInfo.question.contains("<solr>")) {
                            showImagUrl = listInfo.question;
                        } else if (listInfo.annotation.contains("<solr>")) {
                            showImagUrl = listInfo.annotation;
                        }
                    }

                    viewHolder.keywordText.setText(getTextString(showImagUrl));

                    if (!GeneralUtil.listEmpty(data.solr_exam)) {
                        // Only the first solr_exam entry is parsed, as a JSON list of the exams
                        // the question appeared in.
                        ArrayList<ExamEssay.QuestionExam> hmap = gson.fromJson(data.solr_exam.get(0), listType);
                        String showFromExam = comeFrom(hmap);
                        showFromExam = showFromExam.replaceAll("&nbsp", "");
                        viewHolder.fromText.setText(showFromExam);
                    }
                    // Copies that don't change are needed because the lambda can only capture
                    // effectively final locals.
                    ExamEssay finalEssayExam = essayExam;
                    ExerciseEveInfoList finalListExam = listExam;
                    ExerciseEveInfo finalSimExam = simExam;
                    viewHolder.itemLayout.setOnClickListener(view -> goToExam(finalSimExam, finalEssayExam, finalListExam, data.solr_questionModel));

                } else {
                    VHholder(viewHolder, position);
                }

            }
        }

        @Override
        public int getItemCount() {
            // When the list has hits, there is one extra row for the footer. An empty list shows
            // no rows at all, so no footer appears before the first results.
            return !GeneralUtil.listEmpty(list) ? list.size() + 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return !GeneralUtil.listEmpty(list) ? (position != list.size() ? 1 : 0) : 0;
        }
    }

    /**
     * Builds the source line for one hit, for example "来源：2019 A、B 行测 真题 第5题". It gives the latest
     * time, up to two areas, the exam kind, real or mock, and the question number when one is
     * known.
     */
    private String comeFrom(ArrayList<ExamEssay.QuestionExam> hmap) {
        // These shared fields still hold the previous row's values and must be cleared before
        // getDescri adds to them.
        hmapRelExam.clear();
        hmapSimExam.clear();
        areaCount = 0;
        timeShow = "";
        sb.setLength(0);
        timeExam = 0;
        seq = "";
        // Codes 1, 2 and 3 map to 行测, 申论 and 面试. Any other code keeps the examMolde left from the
        // previous call.
        switch (hmap.get(0).examModel) {
            case "1":
                examMolde = "行测";
                break;
            case "2":
                examMolde = "申论";
                break;
            case "3":
                examMolde = "面试";
                break;
        }
        for (int k = 0; k < hmap.size(); k++) {
            // modelType "3" marks a real exam. When any exist, only those describe the source and
            // the label is 真题; otherwise every entry is used and the label is 模拟题.
            if ("3".equals(hmap.get(k).modelType)) {
                hmapRelExam.add(hmap.get(k));
            } else {
                hmapSimExam.add(hmap.get(k));
            }
        }
        String showFromExam;
        if (hmapRelExam.size() != 0) {
            modelType = "真题";
            getDescri(hmapRelExam);
        } else {
            modelType = "模拟题";
            getDescri(hmapSimExam);
        }
        if (sb.length() != 0) {
            // Drops the "、" that follows the last area.
            sb.deleteCharAt(sb.length() - 1);
        }

        showFromExam = "来源：" + timeShow + " " + sb.toString() + " " + examMolde + " " + modelType + (TextUtils.isEmpty(seq) ? "" : " 第" + seq + "题");
        return showFromExam;
    }

    public void hideImplicit() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search box's window token, so it hides the keyboard only while that box is
        // attached to a window.
        imm.hideSoftInputFromWindow(search_activity_edittext.getWindowToken(), 0);
    }
}
