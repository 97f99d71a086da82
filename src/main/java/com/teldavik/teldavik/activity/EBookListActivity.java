/*
 * Shows a paged list of e-books in one of two modes. If the intent carries a serialized BookList1,
 * its ebookList is shown as is: the filter bar and search are hidden, there is no paging, and
 * swipe refresh just stops. Otherwise it reads either topId or a category bean and requests pages
 * of 20 through EbookRequst.queryEbook. A scroll listener asks for the next page once the last
 * visible row reaches the end of bookList. needPageLoading chooses between restarting at page 1
 * (first load, filter, search, refresh) and moving to the next page, while loadState keeps the
 * scroll listener from firing extra requests.
 */
package com.teldavik.teldavik.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.adapter.EBookListAdatper;
import com.teldavik.teldavik.api.EbookRequst;
import com.teldavik.teldavik.ebook.model.BookCategoryBean;
import com.teldavik.teldavik.ebook.model.BookList;
import com.teldavik.teldavik.ebook.model.EBook;
import com.teldavik.teldavik.model.BookList1;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.utils.GeneralUtil;

import cz.msebera.android.httpclient.Header;

import java.util.LinkedList;
import java.util.List;

public class EBookListActivity extends ListActivity {

    /**
     * Books gathered across all loaded pages; after each successful response the adapter's mlist
     * points at this same list.
     */
    private List<EBook> bookList;
    private String topId;
    /**
     * Latest page response; its data is appended to bookList.
     */
    private BookList list;
    private String[] filter1 = new String[]{"综合排序", "最近更新", "下载最多"};
    private String name;
    private String[] filterParameters = new String[]{"pdesc", "pasc", "time", "buy", "score"};
    /**
     * orderBy values chosen by filterChild in getData; the three entries are in the same order as
     * the three labels in filter1, and the first sends an empty order.
     */
    private String[] Parameters = new String[]{"", "createTime", "down"};
    /**
     * Stays 0 until the first request; getData sets it to 1 for fresh loads and adds 1 for next
     * pages, and the failure handlers take 1 back off after a failed page.
     */
    private int pageIndex = 0;
    public BookList1 bookList1;
    public boolean flag;
    RequestParams requestParams;
    public BookCategoryBean.BookCategoryBean_Two bt;
    /**
     * While this is LOADING or COMPLETE, the scroll listener returns without requesting anything.
     */
    public int loadState;
    public static final int LOAD_STATE_IDLE = 0; /* 初始状态 */
    public static final int LOAD_STATE_LOADING = 1; /* 正在加载 */
    public static final int LOAD_STATE_COMPLETE = 2; /* 已经加载完毕 */
    public static final int LOAD_STATE_FAILURE = 3; /* 加载失败 */
    public static final int LOAD_STATE_SUCCESS = 4; /* 加载成功 */
    public EBookListAdatper eBookListAdatper;
    private boolean needPageLoading;  //true:搜索过滤排序/刷新，false：下拉翻页加载
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookList1 = (BookList1) getIntent().getSerializableExtra("BookList");
        if (bookList1 != null) {
            flag = true;
            addFilter(0, filter1);
            filterTitleLayout.setVisibility(View.GONE);
            searchImage.setVisibility(View.GONE);
            eBookListAdatper = new EBookListAdatper(this);
            setRecyclerViewAdapter(eBookListAdatper);
            eBookListAdatper.mlist = bookList1.ebookList;
            onSuccess();
            // No scroll listener is added in this branch, and COMPLETE marks that nothing more
            // will be fetched for the preloaded list.
            loadState = LOAD_STATE_COMPLETE;
                recyclerAdapter.notifyDataSetChanged();
        } else {
            topId = getIntent().getStringExtra("topId");
            // With no topId, the intent must carry the "elt" category bean, because its name is
            // read at once and its id is later sent as classicId.
            if (TextUtils.isEmpty(topId)) {
                bt = (BookCategoryBean.BookCategoryBean_Two) getIntent().getSerializableExtra("elt");
                setTitle(bt.name);
            } else {
                name = getIntent().getStringExtra("name");
                setTitle(name);
            }
            addFilter(0, filter1);
            setFilterClick();
            eBookListAdatper = new EBookListAdatper(this);
            setRecyclerViewAdapter(eBookListAdatper);
            // Must run before getData: it creates bookList and sets needPageLoading, and the
            // response handler clears and fills that list.
            initRequestParameters();
            getData();
        }
    }

    private void initRequestParameters() {
        loadState = LOAD_STATE_IDLE;
        needPageLoading = true;     //初始加载设置变量
        bookList = new LinkedList<>();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (loadState == LOAD_STATE_LOADING
                        || loadState == LOAD_STATE_COMPLETE) {
                    return;
                }
                // With 20 books loaded, the last visible position 19 gives 20 >= 20, so the next
                // page is requested.
                if ((layoutManager.findLastVisibleItemPosition()+1) >= bookList.size()) {
                    // Set to LOADING before the request so that scroll events arriving during it
                    // return early.
                    loadState = LOAD_STATE_LOADING;
                    getData();
                }
            }
        });
    }

    /**
     * 下拉筛选
     */
    @Override
    void onFilterClick(int position, int child) {
        needPageLoading = true; //筛选重置变量
        loadState = LOAD_STATE_LOADING;
        getData();
        onLoading();
    }

    @Override
    void onSearchEntered(String searchString) {
        needPageLoading = true; //搜索重置变量
        loadState = LOAD_STATE_LOADING;
        getData();
        onLoading();
    }

    @Override
    void onSwipeRefresh() {
        // flag is set only for a preloaded list, which has no server query to refresh.
        if (flag) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            needPageLoading = true;
            getData();
        }
    }

    public void getData() {
        // Example: the first load sends page 1 and the success handler clears needPageLoading, so
        // the next scroll sends page 2, then page 3.
        if (needPageLoading) {
            pageIndex = 1;  //搜索或筛选，加载第一页数据，即下拉刷新
        } else {
            pageIndex++;    //翻页数据
        }
        requestParams = new RequestParams();
        // While the swipe spinner shows, page "1" is sent whatever the counter holds.
        if (swipeRefreshLayout.isRefreshing()) {
            //系统刷新器刷新，加载第一页数据
            requestParams.put("pageIndex", "1");
        } else {
            requestParams.put("pageIndex", "" + pageIndex);
        }
        requestParams.put("pageSize", "20");
        // A category bean selects classicId; otherwise the top-level topId is sent.
        if (bt != null) {
            requestParams.put("classicId", bt.id);
        } else {
            requestParams.put("topclassicId", topId);
        }
        if (!GeneralUtil.isEmpty(getSearchString())) {
            requestParams.put("keyWord", getSearchString());
        }
        requestParams.put("orderBy", Parameters[filterChild]);
        requestParams.put("orderDesc", "desc");
        EbookRequst.queryEbook(requestParams, new TextHttpResponseHandler(BookList.class) {
            @Override
            public void onSuccess(ModelBase info) {
                showBookList((BookList) info);
            }

            public void showBookList(BookList list) {
                EBookListActivity.this.list = list;
                // A fresh load replaces the shown items instead of appending to them.
                if(needPageLoading){
                    bookList.clear();
                    needPageLoading = false;
                }
                //如果是系统刷新器刷新
                if(swipeRefreshLayout.isRefreshing()){
                    bookList.clear();
                    swipeRefreshLayout.setRefreshing(false);
                }
                bookList.addAll(EBookListActivity.this.list.data);
                eBookListAdatper.mlist = bookList;
                EBookListActivity.this.needPageLoading = false;
                EBookListActivity.this.loadState = LOAD_STATE_SUCCESS;
                EBookListActivity.this.onSuccess();
                recyclerAdapter.notifyDataSetChanged();
            }


            @Override
            public void onStateNoSUCCESS(ModelBase info) {
                super.onStateNoSUCCESS(info);
                //服务器错误情况，如果是新的请求，清除原数据
                if(needPageLoading){
                    bookList.clear();
                    setFailureTip(info.message);
                    EBookListActivity.this.onFailure();
                }
                //系统刷新器下拉
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                loadState = LOAD_STATE_COMPLETE;
                recyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onException() {
                //系统刷新器下拉情况
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                setFailureTip("服务器数据异常...");
                // A failed next page had already raised pageIndex, so it is lowered again; for
                // example, page 3 fails, the counter returns to 2, and the next scroll asks for 3
                // again.
                if (!needPageLoading) {
                    pageIndex--;
                }
                loadState = LOAD_STATE_FAILURE;
                EBookListActivity.this.onFailure();
                recyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                    // A failed swipe refresh also empties the list.
                    bookList.clear();
                }
                //没有收到服务器响应
                if (statusCode == 0) {
                    setFailureTip("木有加载粗来");
                } else if (statusCode < 400) {      //400以下的其他情况
                    setFailureTip("异常码 " + statusCode);
                } else if (statusCode >= 400 && statusCode < 500) {     //400情况
                    setFailureTip("客户端请求异常  " + statusCode);
                } else if (statusCode >= 500) {                         //500情况
                    setFailureTip("服务器异常  " + statusCode);
                }
                if (!needPageLoading) {
                    pageIndex--;
                }
                loadState = LOAD_STATE_FAILURE;
                EBookListActivity.this.onFailure();
                recyclerAdapter.notifyDataSetChanged();
            }
        });
    }

}
