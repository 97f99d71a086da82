/*
 * Shows one book's detail screen: a header with cover, price and buy count, plus three tabs for
 * the HTML introduction, paged comments and related books. The book arrives as a Parcelable intent
 * extra under DATA_INFO, and onCreate has to read it before the header and tabs are built, because
 * every later step reads bookInfo. The comment tab fetches pages through requestComments, appends
 * them to commentList and drives the footer row of CommentAdapter through loadState, while
 * commentLoading marks a full reload that clears the list first. The related tab calls
 * requestBookInfo, which replaces bookInfo with the server copy so AboutAdapter can read its
 * book_about array. Posting a comment goes through addComment and, on success, starts a full
 * comment reload.
 */
package com.teldavik.teldavik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.book.comment.BookComment;
import com.teldavik.teldavik.model.book.comment.BookCommentInfo;
import com.teldavik.teldavik.model.book.list.BookInfo;
import com.teldavik.teldavik.model.book.list.BookSingle;
import com.teldavik.teldavik.page.detail.DetailPage;
import com.teldavik.teldavik.page.detail.DetailViewPage;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图书详情页面
 */
public class BookDetailActivity extends BaseActivity {
    /**
     * 数据参数的标识符
     */
    public static final String DATA_INFO = "VIDEO_DETAIL_DATA_INFO";
    /**
     * 详情页面
     */
    private DetailPage detailPage;
    /**
     * 图书信息
     */
    private BookInfo bookInfo;
    /**
     * 空闲状态
     */
    private static final int LOAD_STATE_IDLE = 0;
    /**
     * 加载中状态
     */
    private static final int LOAD_STATE_LOADING = 1;
    /**
     * 所有数据加载完毕
     */
    private static final int LOAD_STATE_COMPLETE = 2;
    /**
     * 数据加载失败
     */
    private static final int LOAD_STATE_FAILURE = 3;
    /**
     * 数据加载成功
     */
    private static final int LOAD_STATE_SUCCESS = 4;
    /**
     * 评论的请求页数和页面长度
     */
    private int commentRequestIndex, commentRequestSize;
    /**
     * 加载更多的状态量
     */
    private int loadState;
    /**
     * 评论
     */
    private List<BookCommentInfo> commentList;
    /**
     * 评论的提示信息
     */
    private String commentTip;
    /**
     * 评论的适配器
     */
    private CommentAdapter commentAdapter;
    /**
     * 评论对象
     */
    private BookComment bookComment;
    /**
     * 是否正在加载评论
     */
    private boolean commentLoading;
    /**
     * 提交的评论内容
     */
    private String commentMessage;
    /**
     * 相关图书的提示信息
     */
    private String aboutTip;
    /**
     * 相关的适配器
     */
    private AboutAdapter aboutAdapter;
    /**
     * 标题布局
     */
    private View titleLayout;
    /**
     * Header views inflated in initTitleLayout; they are filled once from the bookInfo read out of
     * the intent and then handed to detailPage as its title layout.
     */
    private ImageView titleImage;
    private TextView titleBookName;
    private TextView titleBookTime;
    private TextView titleBookIntro;
    private Button titleButton;

    /**
     * Builds the root view and sets it as content first, then reads the book extra; when the extra
     * is missing the screen shows a toast and finishes, returning before any init step so the
     * adapters, list and header stay unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 创建树根视图
        detailPage = new DetailPage(BookDetailActivity.this);
        setContentView(detailPage.getRootView());
        // 获取数据参数
        bookInfo = getIntent().getParcelableExtra(DATA_INFO);
        if (bookInfo == null) {
            Toast.makeText(BookDetailActivity.this, "您查找的书不存在", Toast.LENGTH_SHORT)
                    .show();
            SystemClock.sleep(2000);
            finish();
            return;
        }
        setTitle("图书详情");
        requestBackButton();
        // 初始化
        initRequestParameters();
        // initRequestParameters, called just above, creates the comment list and both adapters
        // that the tab pages built in initDetailPage refer to, so it has to run before them.
        initTitleLayout();
        initDetailPage();
    }

    /**
     * 设置标题布局
     */
    private void initTitleLayout() {
        // 标题
        titleLayout = LayoutInflater.from(this)
                .inflate(R.layout.page_detail_viewpager_title_layout, null);
        // The header reuses the related-book item ids: the createtime view holds the price in red
        // and the introduce view holds the buy count.
        titleImage = (ImageView) titleLayout.findViewById(R.id.page_detail_viewpager_about_image);
        titleBookName = (TextView) titleLayout
                .findViewById(R.id.page_detail_viewpager_about_image_title);
        titleBookTime = (TextView) titleLayout
                .findViewById(R.id.page_detail_viewpager_about_image_createtime);
        titleBookIntro = (TextView) titleLayout
                .findViewById(R.id.page_detail_viewpager_about_image_introduce);
        titleButton = (Button) titleLayout.findViewById(R.id.page_detail_viewpager_about_buy);
        titleBookName.setText(bookInfo.title);
        // Renders the HTML entity, so a price of 25 shows as "25 ¥".
        titleBookTime.setText(Html.fromHtml(bookInfo.price + " &yen"));
        titleBookTime.setTextColor(Color.RED);
        titleBookIntro.setText(bookInfo.buy_count + "人购买");
        // 100dp in pixels (300 at density 3, for example) is appended to the image URL as a width
        // parameter; the same drawable serves as placeholder and as error image.
        int widthHeight = GeneralUtil.dip2px(BookDetailActivity.this, 100);
        Glide.with(this).load(bookInfo.image + "?imageView2/2/w/" + widthHeight)
                .placeholder(R.drawable.fragment_main_find_books_s)
                .error(R.drawable.fragment_main_find_books_s).into(titleImage);
        // The buy button opens WebViewActivity and passes the book title and url under the
        // WebViewActivity_ keys.
        titleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookDetailActivity.this, WebViewActivity.class);
                intent.putExtra("WebViewActivity_title", bookInfo.title);
                intent.putExtra("WebViewActivity_url", bookInfo.url);
                startActivity(intent);
            }
        });
        detailPage.setTitleLayout(titleLayout);
    }

    /**
     * 请求图书评论
     */
    private void requestComments() {
        // 创建请求参数
        RequestParams params = GeneralUtil.generateRequestParams(BookDetailActivity.this);
        // A full reload (commentLoading true, set on the first tab selection or after posting)
        // always asks for page 1; otherwise paging continues from commentRequestIndex, which
        // starts at 1 and grows by one per successful page.
        if (commentLoading) {
            commentRequestIndex = 1;
        }
        // The book id, page index and page size (10) are sent as string parameters.
        params.put("bookId", bookInfo.id);
        params.put("pageIndex", commentRequestIndex + "");
        params.put("pageSize", commentRequestSize + "");
        // 创建访问客户端
        AsyncHttpClientHelper.createInstance().post(ApiConstants.BOOK_COMMENT_GET_URL, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.i("swifter", "图书评论： " + new String(responseBody));
                        Gson gson = new Gson();
                        // An unparsable body is dropped without any change to loadState, the list
                        // or the views.
                        try {
                            bookComment = gson.fromJson(new String(responseBody), BookComment.class);
                        } catch (Exception e) {
                            return;
                        }
                        // On a full reload the old list is cleared before anything is added; a
                        // non-zero status shows the server message as the tab's failure text and
                        // stops here, while status 0 switches the tab to its list and ends reload
                        // mode so later pages append.
                        if (commentLoading) {
                            commentList.clear();
                            if (bookComment.status != 0) {
                                commentTip = bookComment.message;
                                detailPage.getPages()[1].onFailure();
                                return;
                            } else {
                                detailPage.getPages()[1].onSuccess();
                                commentLoading = false;
                            }
                        }
                        // Status 0 appends the page and moves to the next index; a page shorter
                        // than the page size marks the end. With size 10, receiving 10 items sets
                        // SUCCESS and index 2, while receiving 7 sets COMPLETE so the scroll
                        // listener stops asking.
                        if (bookComment.status == 0) {
                            Log.i("swifter", "载入评论  length = " + bookComment.data.length);
                            commentRequestIndex++;
                            if (bookComment.data.length < commentRequestSize) {
                                loadState = LOAD_STATE_COMPLETE;
                            } else {
                                loadState = LOAD_STATE_SUCCESS;
                            }
                            commentList.addAll(Arrays.asList(bookComment.data));
                        } else if (bookComment.status != 49 && bookComment.status != 41
                                && bookComment.status != 1) {
                            // Any status other than 0, 49, 41 and 1 puts the footer into its retry
                            // state; the three listed non-zero codes end paging in the same way as
                            // an exhausted list.
                            loadState = LOAD_STATE_FAILURE;
                        } else {
                            loadState = LOAD_STATE_COMPLETE;
                        }
                        // Redraws the comment rows and the footer, whose look depends on
                        // loadState.
                        commentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error) {
                        // A network failure during a full reload empties the list and shows a
                        // fixed message in the tab; during paging it only switches the footer to
                        // its retry state.
                        if (commentLoading) {
                            commentList.clear();
                            commentTip = "加载评论失败";
                            detailPage.getPages()[1].onFailure();
                        } else {
                            loadState = LOAD_STATE_FAILURE;
                        }
                        commentAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 获取图书信息
     */
    private void requestBookInfo() {
        // 创建请求参数
        RequestParams params = GeneralUtil.generateRequestParams(BookDetailActivity.this);
        // Requests the full record for the current book id; the related tab depends on this
        // response carrying a book_about array.
        params.put("bookId", bookInfo.id);
        // 创建访问客户端
        AsyncHttpClientHelper.createInstance().post(ApiConstants.BOOK_INFO_URL, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Gson gson = new Gson();
                        BookSingle single;
                        try {
                            single = gson.fromJson(new String(responseBody), BookSingle.class);
                        } catch (Exception e) {
                            // A parse error is routed into onFailure so both error paths share the
                            // same fallback.
                            onFailure(statusCode, headers, responseBody, e);
                            return;
                        }
                        // The server copy replaces bookInfo entirely, and AboutAdapter reads
                        // book_about from whatever bookInfo is current, so notifying it is enough
                        // to show the list. Index 2 matches the related page's position in the
                        // setPages call.
                        if (single.status == 0) {
                            bookInfo = single.data;
                            aboutAdapter.notifyDataSetChanged();
                            detailPage.getPages()[2].onSuccess();
                        } else {
                            // On an error status the server message is kept as the tab text, but
                            // the failure view is shown only if no related list is known yet.
                            aboutTip = single.message;
                            if (bookInfo.book_about == null) {
                                detailPage.getPages()[2].onFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error) {
                        // Same rule for network failure: an already loaded related list stays
                        // visible.
                        if (bookInfo.book_about == null) {
                            aboutTip = "加载相关书籍失败";
                            detailPage.getPages()[2].onFailure();
                        }
                    }
                });
    }

    /**
     * 发表评论
     */
    private void addComment() {
        // 创建请求参数
        RequestParams params = GeneralUtil.generateRequestParams(BookDetailActivity.this);
        // Sends the text the comment button copied into commentMessage just before calling this
        // method.
        params.put("bookId", bookInfo.id);
        params.put("message", commentMessage);
        // 创建访问客户端
        AsyncHttpClientHelper.createInstance().post(ApiConstants.BOOK_COMMENT_ADD_URL, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Gson gson = new Gson();
                        BookComment comment;
                        try {
                            comment = gson.fromJson(new String(responseBody), BookComment.class);
                        } catch (Exception e) {
                            // An unparsable reply ends here with no toast at all.
                            return;
                        }
                        // On success a full reload is started, which asks for page 1 and clears
                        // the list when the reply arrives, so the new comment shows up in a fresh
                        // first page.
                        if (comment.status == 0) {
                            commentLoading = true;
                            requestComments();
                            Toast.makeText(BookDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BookDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error) {
                        Toast.makeText(BookDetailActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 初始化请求参数
     */
    private void initRequestParameters() {
        // Comment paging starts at page 1 with 10 per page; loadState keeps its default 0, which
        // is LOAD_STATE_IDLE.
        commentRequestIndex = 1;
        commentRequestSize = 10;
        commentList = new ArrayList<BookCommentInfo>();
        commentAdapter = new CommentAdapter();
        aboutAdapter = new AboutAdapter();
    }

    /**
     * 初始化详情页面
     */
    private void initDetailPage() {
        // 详情
        DetailViewPage infoPage = new DetailViewPage() {
            @Override
            public View onPreLoad() {
                // Wraps the introduction HTML in a page with a device-width viewport, images
                // capped at 100% width and word wrapping, so wide images and long words fit the
                // screen width.
                WebView webView = new WebView(BookDetailActivity.this);
                WebSettings websetting = webView.getSettings();
                websetting.setUseWideViewPort(true);
                String content = "<!DOCTYPE html><html><head><meta name='viewport' " +
                        "content='width=device-width, initial-scale=1, maximum-scale=1, " +
                        "user-scalable=no'/><style>img{max-width:100%}</style></head><body " +
                        "style='word-wrap:break-word;'>" + bookInfo.introduction + "</body></html>";
                // Loaded as UTF-8 HTML text with no base URL and no history URL.
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                return webView;
            }

            // The introduction is built completely in onPreLoad, so selecting this tab needs no
            // request.
            @Override
            public void onSelected() {

            }

            @Override
            public String getTitle() {
                return "详情";
            }
        };
        // 评论标签页
        final DetailViewPage commentPage = new DetailViewPage() {
            // Views of the comment tab; loading is true from showLoading until onSuccess or
            // onFailure, which keeps onSelected from firing a second first-page request.
            private RecyclerView recyclerView;
            private ProgressBar progressBar;
            private TextView statusText;
            private boolean loading;
            private LinearLayout addCommentLayout;
            private EditText commentEdit;
            private TextView commentButton;

            @Override
            public View onPreLoad() {
                // The comment tab and the related tab inflate the same layout and look up the same
                // ids.
                rootView = LayoutInflater.from(BookDetailActivity.this).inflate(
                        R.layout.page_detail_viewpager_2, null);
                recyclerView = (RecyclerView) rootView
                        .findViewById(R.id.page_detail_viewpage_2_recyclerview);
                progressBar = (ProgressBar) rootView
                        .findViewById(R.id.page_detail_viewpage_2_progress);
                statusText = (TextView) rootView
                        .findViewById(R.id.page_detail_viewpage_2_status);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(
                        BookDetailActivity.this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new ItemDivider(BookDetailActivity.this));
                recyclerView.setAdapter(commentAdapter);
                // Asks for the next page when the footer, which sits at position
                // commentList.size(), comes into view: with 10 comments the footer is position 10.
                // Nothing is sent while a request runs or after the end, and loadState becomes
                // LOADING before the call so further scroll events do not repeat it.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (loadState != LOAD_STATE_LOADING && loadState != LOAD_STATE_COMPLETE) {
                            if (layoutManager.findLastVisibleItemPosition() == commentList.size()) {
                                loadState = LOAD_STATE_LOADING;
                                requestComments();
                            }
                        }
                    }
                });
                addCommentLayout = (LinearLayout) rootView.findViewById(R.id.add_comment_layout);
                commentEdit = (EditText) addCommentLayout.findViewById(R.id.add_comment_edittext);
                commentButton = (TextView) addCommentLayout.findViewById(R.id.add_comment_button);
                // The posting bar is made visible for this tab.
                addCommentLayout.setVisibility(View.VISIBLE);
                commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a user flagged as logged in under IS_LOGIN may post; anyone else is
                        // sent to LoginActivity. Empty text is refused with a toast, and the text
                        // is copied into commentMessage before the box is cleared, since
                        // addComment reads that field.
                        if (SpUtil.getBoolean(ApiConstants.IS_LOGIN)) {
                            commentMessage = commentEdit.getText().toString();
                            if (TextUtils.isEmpty(commentMessage)) {
                                Toast.makeText(BookDetailActivity.this, "评论不能为空", Toast
                                        .LENGTH_SHORT)
                                        .show();
                            } else {
                                commentEdit.setText("");
                                commentEdit.clearFocus();
                                addComment();
                                // Hides the soft keyboard after the comment is sent.
                                InputMethodManager imm = (InputMethodManager) getSystemService
                                        (Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                            }
                        } else {
                            Intent intent = new Intent(BookDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                return rootView;
            }

            @Override
            public void onSelected() {
                // Starts the first load only when the list is empty and no load is running, so
                // reselecting the tab keeps the comments already loaded.
                if (commentList.size() == 0 && !loading) {
                    showLoading();
                    commentLoading = true;
                    requestComments();
                }
            }

            @Override
            public String getTitle() {
                return "评论";
            }

            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loading = false;
            }

            // Shows only the spinner and marks the tab as loading until one of the callbacks
            // arrives.
            public void showLoading() {
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                loading = true;
            }

            @Override
            public void onFailure() {
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(commentTip);
                recyclerView.setVisibility(View.GONE);
                loading = false;
            }
        };
        // 相关书籍
        final DetailViewPage aboutPage = new DetailViewPage() {
            // Views of the related tab, which has no posting bar and no paging.
            private RecyclerView recyclerView;
            private ProgressBar progressBar;
            private TextView statusText;
            private boolean loading;

            @Override
            public View onPreLoad() {
                rootView = LayoutInflater.from(BookDetailActivity.this).inflate(
                        R.layout.page_detail_viewpager_2, null);
                recyclerView = (RecyclerView) rootView
                        .findViewById(R.id.page_detail_viewpage_2_recyclerview);
                progressBar = (ProgressBar) rootView
                        .findViewById(R.id.page_detail_viewpage_2_progress);
                statusText = (TextView) rootView
                        .findViewById(R.id.page_detail_viewpage_2_status);
                recyclerView.setLayoutManager(new LinearLayoutManager(BookDetailActivity.this));
                recyclerView.addItemDecoration(new ItemDivider(BookDetailActivity.this));
                recyclerView.setAdapter(aboutAdapter);
                return rootView;
            }

            @Override
            public void onSelected() {
                // Requests only while no related list is known and no request is running; once
                // requestBookInfo stores a book_about array, later selections do nothing.
                if (bookInfo.book_about == null && !loading) {
                    showLoading();
                    requestBookInfo();
                }
            }

            @Override
            public String getTitle() {
                return "相关图书";
            }

            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loading = false;
            }

            public void showLoading() {
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                loading = true;
            }

            @Override
            public void onFailure() {
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(aboutTip);
                recyclerView.setVisibility(View.GONE);
                loading = false;
            }
        };
        // The callbacks index pages by this order: 1 for comments, 2 for related books.
        detailPage.setPages(infoPage, commentPage, aboutPage);
    }

    /**
     * 评论适配器
     */
    private class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * 评论视图标识符
         */
        private final int viewTypeComment = 2;
        /**
         * 底部视图标识符
         */
        private final int viewTypeFooter = 3;

        /**
         * One comment row; the label view is looked up with ButterKnife.findById, the other views
         * with findViewById.
         */
        class CommentViewHolder extends RecyclerView.ViewHolder {
            public ImageView userAvatar;
            public TextView userName;
            public TextView createTime;
            public TextView content;
            public ImageView userLabel;

            public CommentViewHolder(View itemView) {
                super(itemView);
                userAvatar = (ImageView) itemView
                        .findViewById(R.id.item_detail_viewpage_comment_user_image);
                userName = (TextView) itemView
                        .findViewById(R.id.item_detail_viewpage_comment_user_name);
                createTime = (TextView) itemView
                        .findViewById(R.id.item_detail_viewpage_comment_user_time);
                content = (TextView) itemView
                        .findViewById(R.id.item_detail_viewpage_comment_content);
                userLabel = ButterKnife.findById(itemView, R.id.item_detail_viewpage_comment_user_label);
            }
        }

        /**
         * The last row of the list, showing load progress or a status text.
         */
        class FooterViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar loadProgress;
            public TextView loadText;

            public FooterViewHolder(View itemView) {
                super(itemView);
                loadProgress = (ProgressBar) itemView.findViewById(R.id
                        .refresh_load_footer_progress);
                loadText = (TextView) itemView.findViewById(R.id.refresh_load_footer_text);
            }
        }

        /**
         * Comment rows get the theme's selectableItemBackground for press feedback, and the footer
         * is inflated without a parent. Only the two type constants are handled, and
         * getItemViewType yields nothing else.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case viewTypeComment:
                    View view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.page_detail_viewpage_comment, parent, false);
                    TypedValue typedValue = new TypedValue();
                    getTheme().resolveAttribute(R.attr.selectableItemBackground,
                            typedValue, true);
                    view.setBackgroundResource(typedValue.resourceId);
                    holder = new CommentViewHolder(view);
                    break;
                case viewTypeFooter:
                    view = View.inflate(parent.getContext(), R.layout.item_recycler_footer, null);
                    holder = new FooterViewHolder(view);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case viewTypeComment:
                    CommentViewHolder viewHolder = (CommentViewHolder) holder;
                    // Each bind reads nick name, time and message from commentList at the same
                    // position.
                    viewHolder.itemView.setClickable(true);
                    viewHolder.userName.setText(commentList.get(position).nick_name);
                    viewHolder.createTime.setText(commentList.get(position).create_time);
                    viewHolder.content.setText(commentList.get(position).message);
                    // A null avatar is still passed to Glide, so a recycled row gets a new request
                    // instead of keeping the earlier one.
                    if (commentList.get(position).avatar != null) {
                        Glide.with(BookDetailActivity.this).load(commentList.get(position).avatar)
                                .into(viewHolder.userAvatar);
                    } else {
                        Glide.with(BookDetailActivity.this).load((String) null).into(viewHolder.userAvatar);
                    }
                    // The label view, iden and label of the comment are passed to
                    // LivingVideoActivity.setIden.
                    LivingVideoActivity.setIden(viewHolder.userLabel, commentList.get(position).iden, commentList
                            .get(position).label);
                    break;
                case viewTypeFooter:
                    final FooterViewHolder footerHolder = (FooterViewHolder) holder;
                    // SUCCESS, LOADING and IDLE all show the spinner, because the scroll listener
                    // fetches the next page as soon as the footer is seen; FAILURE turns the
                    // footer into a retry button; COMPLETE shows the end text.
                    switch (loadState) {
                        case LOAD_STATE_SUCCESS:
                        case LOAD_STATE_LOADING:
                        case LOAD_STATE_IDLE:
                            footerHolder.loadProgress.setVisibility(View.VISIBLE);
                            footerHolder.loadText.setVisibility(View.VISIBLE);
                            footerHolder.loadText.setText("正在加载...");
                            footerHolder.itemView.setClickable(false);
                            break;
                        case LOAD_STATE_FAILURE:
                            footerHolder.loadProgress.setVisibility(View.GONE);
                            footerHolder.loadText.setText("加载失败,点击重新加载");
                            footerHolder.itemView.setClickable(true);
                            // Retry asks again for the current page index, which a failure leaves
                            // unchanged, then sets LOADING and redraws so the footer shows the
                            // spinner and stops taking clicks.
                            footerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestComments();
                                    loadState = LOAD_STATE_LOADING;
                                    notifyDataSetChanged();
                                    footerHolder.itemView.setClickable(false);
                                }
                            });
                            break;
                        case LOAD_STATE_COMPLETE:
                            footerHolder.loadProgress.setVisibility(View.GONE);
                            footerHolder.loadText.setText("没有更多评论了");
                            footerHolder.itemView.setClickable(false);
                            break;
                    }
                    break;
            }
        }

        /**
         * The row just past the last comment is the footer; every other position is a comment.
         */
        @Override
        public int getItemViewType(int position) {
            return position == commentList.size() ? viewTypeFooter : viewTypeComment;
        }

        /**
         * An empty list shows no rows at all, not even a footer, so the tab's own status view
         * covers that case; otherwise one extra row is the footer, so 10 comments give 11 items.
         */
        @Override
        public int getItemCount() {
            return commentList.size() == 0 ? 0 : commentList.size() + 1;
        }
    }

    /**
     * 推荐适配器
     */
    private class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.AboutViewHolder> {

        /**
         * Views are mapped by the layout ids: the price goes into the introduce view and the buy
         * count into the createtime view.
         */
        class AboutViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView title;
            public TextView price;
            public TextView buyCount;

            public AboutViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.page_detail_viewpager_about_image);
                title = (TextView) itemView
                        .findViewById(R.id.page_detail_viewpager_about_image_title);
                price = (TextView) itemView
                        .findViewById(R.id.page_detail_viewpager_about_image_introduce);
                buyCount = (TextView) itemView
                        .findViewById(R.id.page_detail_viewpager_about_image_createtime);
            }
        }

        @Override
        public AboutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Related rows get the same theme press background as comment rows.
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.page_detail_viewpager_about, parent, false);
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.selectableItemBackground,
                    typedValue, true);
            view.setBackgroundResource(typedValue.resourceId);
            return new AboutViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AboutViewHolder holder, final int position) {
            // Each row reads the current bookInfo.book_about at its position; a price of 25 shows
            // as "¥ 25".
            holder.itemView.setClickable(true);
            holder.title.setText(bookInfo.book_about[position].title);
            holder.price.setText(Html.fromHtml("&yen " + bookInfo.book_about[position].price));
            holder.buyCount.setText(bookInfo.book_about[position].buy_count + "人购买");
            // Tapping opens a new detail screen for that related book and finishes this one, so
            // back returns to the screen before it instead of stacking detail screens.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BookDetailActivity.this, BookDetailActivity.class);
                    intent.putExtra(BookDetailActivity.DATA_INFO, bookInfo.book_about[position]);
                    startActivity(intent);
                    BookDetailActivity.this.finish();
                }
            });
            Glide.with(BookDetailActivity.this).load(bookInfo.book_about[position].image)
                    .placeholder(R.drawable.fragment_main_guess_prefer_item_s)
                    .error(R.drawable.fragment_main_guess_prefer_item_s)
                    .into(holder.image);
        }

        @Override
        public int getItemCount() {
            // Zero rows until a book_about array is present, which happens once requestBookInfo
            // has stored the server copy of bookInfo.
            return bookInfo == null || bookInfo.book_about == null ? 0 : bookInfo.book_about
                    .length;
        }
    }

    /**
     * 自定义分割线
     */
    public class ItemDivider extends RecyclerView.ItemDecoration {
        /**
         * 分割线的绘制资源
         */
        private Drawable divider;

        /**
         * Each list creates its own decoration, and each loads the divider drawable once here.
         */
        public ItemDivider(Context context) {
            divider = context.getResources().getDrawable(R.drawable.divider_recycler_book);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
                state) {
            // Reserves that same height below every item, the footer and last row included, so the
            // divider drawn on top has its own space and does not cover the next row.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }

    }

}
