/*
 * Paged, sortable, searchable list of books for one category. The first request goes out from
 * onResume, and later pages are requested when the footer row scrolls into view; filter, search
 * and pull-to-refresh restart from page 1. requestBookList builds its parameters from the shared
 * paging fields, and its response handler clears or appends to bookList and moves loadState
 * between idle, loading, success, complete and failure. BookAdapter draws one row per book plus a
 * footer whose text follows loadState and which offers a retry after a failure.
 */
package com.teldavik.teldavik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.book.classes.BookCategory;
import com.teldavik.teldavik.model.book.list.BookInfo;
import com.teldavik.teldavik.model.book.list.BookList;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class BookListActivity extends ListActivity {

    /**
     * Last parsed response, which the parse-failure path also reads for its message.
     */
    private BookList list;
    private BookCategory books;
    private int pageIndex;
    private int pageSize;
    /**
     * True until a first page succeeds; while it is set, a response replaces the list instead of
     * extending it.
     */
    private boolean needPageLoading;
    private int loadState;
    /**
     * Set by pull-to-refresh and consumed by the next requestBookList, which resets pageIndex.
     */
    private boolean swipeRefresh;

    private List<BookInfo> bookList;

    private static final int LOAD_STATE_IDLE = 0;
    private static final int LOAD_STATE_LOADING = 1;
    private static final int LOAD_STATE_COMPLETE = 2;
    private static final int LOAD_STATE_FAILURE = 3;

    // 本页已加载满，可以继续加载下一页
    private static final int LOAD_STATE_SUCCESS = 4;

    // 代码设置筛选的参数，index 就是接口所需的参数
    private String[] filter1 = new String[]{"综合排序", "最新发布", "销量排序", "价格最高"};
    /**
     * Sent as orderBy for the label at the same index in filter1, so both arrays must keep the
     * same order and length.
     */
    private String[] filterParameters = new String[]{"", "createTime", "buy", "price"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Category tree shared through the app object; tab and child index into it, with -1
        // meaning no selection at that level.
        books = YApp.getInstance().bookReference;
        if (child != -1)
            setTitle(books.data[tab].child[child].name);
        else if (tab != -1)
            setTitle(books.data[tab].name);

        addFilter(0, filter1);

        setFilterClick();
        setRecyclerViewAdapter(new BookAdapter());

        // Must come after setRecyclerViewAdapter, since it creates bookList and adds the scroll
        // listener; it sends no request, because onResume sends the first one.
        initRequestParameters();
    }


    private void requestBookList() {
        RequestParams params = GeneralUtil.generateRequestParams(this);

        // Both a refresh and a fresh load start from page 1; while needPageLoading stays true
        // after a failure, every retry also asks for page 1.
        if (swipeRefresh) {
            pageIndex = 1;
            swipeRefresh = false;
        }

        if (needPageLoading) {
            pageIndex = 1;
        }

        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);

        // A selected child sends classicId, otherwise a selected tab sends topclassicId, and with
        // neither no category is sent.
        if (child != -1) {
            params.put("classicId", books.data[tab].child[child].id);
        } else if (tab != -1) {
            params.put("topclassicId", books.data[tab].id);
        }

        if (!GeneralUtil.isEmpty(getSearchString())) {
            params.put("keyWord", getSearchString());
        }

        // Sorting comes from the inherited filterChild field and is always descending; for
        // example, filterChild 2 sends buy.
        params.put("orderBy", filterParameters[filterChild]);
        params.put("orderDesc", "desc");

        AsyncHttpClientHelper.createInstance().post(ApiConstants.BOOK_LIST_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();

                // If the body doesn't parse, list still holds the previous response, so its
                // message is shown in place of the fallback text.
                try {
                    list = gson.fromJson(new String(responseBody), BookList.class);
                } catch (Exception e) {
                    setFailureTip(list != null ? list.message : "获取信息失败");
                    BookListActivity.this.onFailure();
                    return;
                }

                // A first load or a filter or search change replaces the list: it is cleared, and
                // on success loadState becomes loading so the block below appends this page.
                if (needPageLoading) {
                    bookList.clear();

                    if (list.status != 0) {
                        setFailureTip(list.message);
                        BookListActivity.this.onFailure();
                        // A pull-to-refresh that fails here is stopped now and its message
                        // toasted, because the return skips the refresh block below.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(BookListActivity.this, list.message, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }

                    BookListActivity.this.onSuccess();
                    loadState = LOAD_STATE_LOADING;
                    needPageLoading = false;
                }

                // Refresh path: clears the list and, on status 0, sets loading and page 1 so the
                // block below appends this page and moves on to page 2.
                if (swipeRefreshLayout.isRefreshing()) {
                    Log.i("swifter", "swipeRefreshLayout.... status = " + list.status);
                    bookList.clear();
                    if (list.status == 0) {
                        BookListActivity.this.onSuccess();
                        loadState = LOAD_STATE_LOADING;
                        pageIndex = 1;
                    } else {
                        setFailureTip(list.message);
                        BookListActivity.this.onFailure();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }

                // Only a response expected as a page is appended. With pageSize 20, a reply of 20
                // books gives SUCCESS and pageIndex 2, so the footer asks for page 2; a reply of 7
                // books gives COMPLETE and stops paging.
                if (loadState == LOAD_STATE_LOADING) {
                    Log.i("swifter", "LOAD_STATE_LOADING.... status = " + list.status);
                    if (list.status == 0) {
                        pageIndex++;
                        if (list.data.length < pageSize) {
                            loadState = LOAD_STATE_COMPLETE;
                        } else {
                            loadState = LOAD_STATE_SUCCESS;
                        }
                        bookList.addAll(Arrays.asList(list.data));
                    } else {
                        // These status codes end paging as a short page would, and any other
                        // non-zero status shows the retry footer.
                        if (list.status == 49 || list.status == 41 || list.status == 1) {
                            loadState = LOAD_STATE_COMPLETE;
                        } else {
                            loadState = LOAD_STATE_FAILURE;
                        }
                    }
                }

                recyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                setFailureTip("获取信息失败");
                // A failed first load empties the list and shows the failure tip; a failed page
                // request only switches the footer to retry.
                if (needPageLoading) {
                    bookList.clear();
                    BookListActivity.this.onFailure();
                }

                if (loadState == LOAD_STATE_LOADING) {
                    loadState = LOAD_STATE_FAILURE;
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    bookList.clear();
                    BookListActivity.this.onFailure();
                    swipeRefreshLayout.setRefreshing(false);
                    loadState = LOAD_STATE_FAILURE;
                }
                recyclerAdapter.notifyDataSetChanged();
            }
        });
    }


    private void initRequestParameters() {
        // Twenty books per page starting at page 1; needPageLoading makes the next onResume send
        // the first request.
        pageIndex = 1;
        pageSize = 20;
        needPageLoading = true;
        loadState = LOAD_STATE_IDLE;

        bookList = new LinkedList<>();

        // 滚动到底部的 footer 时加载下一页
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Idle, success and failure allow a request; loading blocks duplicate requests and
                // complete stops paging.
                if (loadState != LOAD_STATE_LOADING && loadState != LOAD_STATE_COMPLETE) {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // The footer sits at index bookList.size(), so this fires when it becomes
                    // visible: with 20 books, a last visible position of 20 requests the next
                    // page.
                    if (lastVisibleItem == bookList.size()) {
                        requestBookList();
                        // Set right after the call because the response arrives asynchronously;
                        // later scroll events see loading and send nothing more.
                        loadState = LOAD_STATE_LOADING;
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a first or still-unsuccessful load reloads here, so returning from a detail screen
        // keeps the list as it is.
        if (needPageLoading) {
            requestBookList();
            onLoading();
        }
    }

    @Override
    void onFilterClick(int position, int filterChild) {
        // Restarts from page 1; the sort is read from the inherited filterChild field, not from
        // these arguments.
        needPageLoading = true;
        requestBookList();
        onLoading();
    }

    @Override
    void onSearchEntered(String keyWord) {
        // The keyword is read again through getSearchString instead of being taken from the
        // argument.
        needPageLoading = true;
        requestBookList();
        onLoading();
    }

    @Override
    void onSwipeRefresh() {
        // Unlike the other triggers, this skips onLoading; the refresh spinner shows the progress.
        swipeRefresh = true;
        requestBookList();
    }


    class BookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Codes returned by getItemViewType for book rows and for the single footer.
         */
        private final int itemViewType = 2;
        private final int footerViewType = 3;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case itemViewType:
                    // Inflated without a parent, then given the theme's selectableItemBackground
                    // so rows show touch feedback.
                    @SuppressLint("InflateParams")
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_book, null);
                    TypedValue mTypedValue = new TypedValue();
                    BookListActivity.this.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
                    v.setBackgroundResource(mTypedValue.resourceId);
                    holder = new BookViewHolder(v);
                    break;
                case footerViewType:
                    View footerView = View.inflate(parent.getContext(), R.layout.item_recycler_footer, null);
                    holder = new FooterViewHolder(footerView);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case itemViewType:

                    BookViewHolder itemHolder = (BookViewHolder) holder;

                    itemHolder.itemView.setClickable(true);

                    // The dip2px result for 75 is appended to the image URL as its w query value.
                    int imageViewWidth = GeneralUtil.dip2px(BookListActivity.this, 75);
                    itemHolder.title.setText(bookList.get(position).title);
                    itemHolder.introduce.setText(Html.fromHtml("&yen " + bookList.get(position).price));
                    itemHolder.createTime.setText(bookList.get(position).buy_count + "人购买");
                    Glide.with(BookListActivity.this)
                            .load(bookList.get(position).image + "?imageView2/2/w/" + imageViewWidth)
                            .placeholder(R.drawable.book_list_no_loading)
                            .error(R.drawable.book_list_no_loading)
                            .into(itemHolder.cover);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BookListActivity.this, BookDetailActivity.class);
                            // Passes the book to BookDetailActivity as a Parcelable, so BookInfo
                            // must implement Parcelable or this cast fails.
                            intent.putExtra("VIDEO_DETAIL_DATA_INFO", (Parcelable) bookList.get(position));
                            startActivity(intent);
                        }
                    });
                    break;
                case footerViewType:
                    final FooterViewHolder footerHolder = (FooterViewHolder) holder;
                    // Footer text follows loadState: failure offers a tap to retry, complete shows
                    // that there is no more, and the other states show a spinner.
                    switch (loadState) {
                        case LOAD_STATE_FAILURE:
                            footerHolder.progressBar.setVisibility(View.GONE);
                            footerHolder.footerText.setText("加载失败,点击重新加载");
                            footerHolder.itemView.setClickable(true);
                            footerHolder.itemView.setOnClickListener(v -> retryLoad(footerHolder, v));
                            break;
                        case LOAD_STATE_COMPLETE:
                            footerHolder.progressBar.setVisibility(View.GONE);
                            footerHolder.footerText.setText("没有更多了");
                            footerHolder.itemView.setClickable(false);
                            break;
                        case LOAD_STATE_IDLE:
                        case LOAD_STATE_LOADING:
                        case LOAD_STATE_SUCCESS:
                            footerHolder.progressBar.setVisibility(View.VISIBLE);
                            footerHolder.footerText.setVisibility(View.VISIBLE);
                            footerHolder.footerText.setText("正在加载...");
                            footerHolder.itemView.setClickable(false);
                            break;
                    }
                    break;
            }
        }

        /**
         * Sends the request again, marks loading and redraws, so the footer shows the spinner and
         * is no longer clickable.
         */
        final void retryLoad(FooterViewHolder footerHolder, View v) {
            requestBookList();
            loadState = LOAD_STATE_LOADING;
            notifyDataSetChanged();
            footerHolder.itemView.setClickable(false);
        }

        @Override
        public int getItemCount() {
            // An empty list has no rows, and so no footer; otherwise there is one extra row for
            // the footer, so 20 books give 21 rows.
            return bookList.size() == 0 ? 0 : bookList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position just past the last book is the footer.
            if (position == bookList.size()) {
                return footerViewType;
            } else {
                return itemViewType;
            }
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;
            public TextView footerText;

            public FooterViewHolder(View view) {
                super(view);
                progressBar = (ProgressBar) view.findViewById(R.id.refresh_load_footer_progress);
                footerText = (TextView) view.findViewById(R.id.refresh_load_footer_text);
            }
        }

        class BookViewHolder extends RecyclerView.ViewHolder {
            public ImageView cover;
            public TextView title;
            public TextView introduce;
            public TextView createTime;

            public BookViewHolder(View view) {
                super(view);
                cover = (ImageView) view.findViewById(R.id.item_list_book_image);
                title = (TextView) view.findViewById(R.id.item_list_book_image_title);
                introduce = (TextView) view.findViewById(R.id.item_list_book_image_introduce);
                createTime = (TextView) view.findViewById(R.id.item_list_book_image_createtime);
            }
        }
    }

}
