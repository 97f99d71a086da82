/*
 * A two-pane category browser for books or videos: a left list of top-level categories and a right
 * two-column grid of the selected category's children. The constructor inflates the layout and
 * wires both adapters. show() either uses categories already cached on the YApp singleton or posts
 * a request through LoadingManager. The callback parses the JSON with Gson, stores it on YApp and
 * sets state, which refreshView turns into visibility of the progress bar, status text or content.
 * A left click retargets the right adapter's tab, and right-cell or "all" clicks report the left
 * adapter's selected tab to the OnCategoryClickListener.
 */
package com.teldavik.teldavik.page.classify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.book.classes.BookCategory;
import com.teldavik.teldavik.model.video.classes.VideoCategory;

import java.util.HashMap;
import java.util.Map;

public class ClassifyPage implements LeftAdapter.OnLeftItemClickListener, LoadingManager.LoadingListener, RightAdapter.OnRightItemClickListener {

    /**
     * Category kinds handed to both adapters; show() acts only on TYPE_BOOK and TYPE_VIDEO, and
     * any other value leaves state as it is.
     */
    public static final int TYPE_BOOK = 10;
    public static final int TYPE_VIDEO = 11;
    public static final int TYPE_SPITSLOT = 12;

    /**
     * Values of state; refreshView reads them to decide which of the three areas is visible.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_FAILURE = 2;
    public static final int STATE_SUCCESS = 3;

    /**
     * Current display state; each path that changes it calls refreshView afterwards so the views
     * match.
     */
    public int state;
    /**
     * Text shown in statusText when state is STATE_FAILURE.
     */
    private String failureTip;

    private int categoryType;

    // 控件
    private RecyclerView leftRecycler;
    private RecyclerView rightRecycler;
    private View rootView;
    private Context context;

    private TextView statusText;
    private ProgressBar loadingView;
    private LinearLayout contentLayout;
    private TextView showAllText;

    private OnCategoryClickListener categoryClickListener;

    // 适配器
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    private DividerDecoration divider;
    private LoadingManager loadingManager;

    /**
     * setCategoryType must run before setUpViews because both adapters take categoryType when they
     * are built, and divider must exist before setUpViews attaches it to the left list.
     */
    public ClassifyPage(Context context, int type) {
        this.context = context;
        setCategoryType(type);
        divider = new DividerDecoration(context);
        // Inflated with no parent, so the caller adds getRootView() to its own container.
        rootView = LayoutInflater.from(context).inflate(R.layout.page_classify, null);
        statusText = (TextView) rootView.findViewById(R.id.page_classify_status_text);
        loadingView = (ProgressBar) rootView.findViewById(R.id.page_classify_loading);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.page_classify_content);
        showAllText = (TextView) rootView.findViewById(R.id.page_classify_show_all);
        leftRecycler = (RecyclerView) rootView.findViewById(R.id.page_classify_recycler_left);
        rightRecycler = (RecyclerView) rootView.findViewById(R.id.page_classify_recycler_right);
        // A click on the "all" row reports only the currently selected left tab, with no child
        // position.
        rootView.findViewById(R.id.ll_book_all_dfsaf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyAllClick();
            }
        });
        setUpViews();
    }

    /**
     * refreshView runs here before the adapters exist; this works because the STATE_LOADING branch
     * touches only visibility, while STATE_SUCCESS would call notifyDataSetChanged on the
     * adapters.
     */
    private void setUpViews() {
        leftRecycler.setLayoutManager(new LinearLayoutManager(context));
        rightRecycler.setLayoutManager(new GridLayoutManager(context, 2));
        state = STATE_LOADING;
        requestLeftRecyclerItemDivider(true);
        refreshView();
        // Default failure text; setFailureTip can replace it any time before a failure is shown.
        setFailureTip("木有加载粗来");
        leftAdapter = new LeftAdapter(context, categoryType);
        rightAdapter = new RightAdapter(context, categoryType);
        leftAdapter.setOnLeftItemClickListener(this);
        rightAdapter.setOnRightItemClickListener(this);
        leftRecycler.setAdapter(leftAdapter);
        rightRecycler.setAdapter(rightAdapter);
        // Created with no URL or listener; show() fills both for the current type before each
        // request.
        loadingManager = new LoadingManager();
    }

    public void requestAllTextGone() {
        rootView.findViewById(R.id.ll_book_all_dfsaf).setVisibility(View.GONE);
    }

    /**
     * The cache lives on the app singleton, so once any page of the same type has loaded, later
     * calls skip the network and go straight to STATE_SUCCESS.
     */
    public void show() {
        Map<String, String> args = new HashMap<>();
        switch (categoryType) {
            case TYPE_BOOK:
                if (YApp.getInstance().bookReference == null) {
                    // Form parameter "type" is "1" for books and "3" for videos and travels in the
                    // POST body through LoadingManager.
                    args.put("type", "1");
                    loadingManager.setRequestUrl(ApiConstants.BOOK_CATEGORY_URL);
                    loadingManager.setLoadingListener(this);
                    loadingManager.setArguements(args);
                    // Asynchronous: state stays STATE_LOADING until onLoadingSuccess or
                    // onLoadingFailure runs.
                    loadingManager.request();
                } else {
                    state = STATE_SUCCESS;
                    refreshView();
                }
                break;
            case TYPE_VIDEO:
                if (YApp.getInstance().videoReference == null) {
                    args.put("type", "3");
                    loadingManager.setRequestUrl(ApiConstants.VIDEO_CATEGORY_URL);
                    loadingManager.setLoadingListener(this);
                    loadingManager.setArguements(args);
                    loadingManager.request();
                } else {
                    state = STATE_SUCCESS;
                    refreshView();
                }
                break;
        }
    }

    /**
     * Toggles the one DividerDecoration instance on the left list; setUpViews already passes true,
     * so callers pass false to remove the lines.
     */
    public void requestLeftRecyclerItemDivider(boolean hasDivider) {
        if (hasDivider) {
            leftRecycler.addItemDecoration(divider);
        } else {
            leftRecycler.removeItemDecoration(divider);
        }
    }

    public void setFailureTip(String tip) {
        failureTip = tip;
    }

    private void setCategoryType(int type) {
        categoryType = type;
    }

    public View getRootView() {
        return rootView;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.categoryClickListener = listener;
    }

    private void refreshView() {
        switch (state) {
            case STATE_LOADING:
                loadingView.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                break;
            case STATE_FAILURE:
                loadingView.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(failureTip);
                contentLayout.setVisibility(View.GONE);
                break;
            case STATE_SUCCESS:
                loadingView.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // Both adapters re-read the YApp cache here, so their counts change from zero to
                // the loaded sizes.
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 资源加载结束
     */
    @Override
    public void onLoadingSuccess(String response) {
        // A parse exception, a null result (Gson returns null for an empty body) or a non-zero
        // status all end in STATE_FAILURE; only status 0 is cached.
        Gson gson = new Gson();
        switch (categoryType) {
            case TYPE_BOOK:
                BookCategory bookCategory;
                try {
                    bookCategory = gson.fromJson(response, BookCategory.class);
                } catch (Exception e) {
                    state = STATE_FAILURE;
                    refreshView();
                    return;
                }
                if (bookCategory == null || bookCategory.status != 0) {
                    state = STATE_FAILURE;
                } else {
                    // Stored on the singleton because both adapters read their data from YApp
                    // rather than from this page.
                    YApp.getInstance().bookReference = bookCategory;
                    state = STATE_SUCCESS;
                }
                break;
            case TYPE_VIDEO:
                VideoCategory videoCategory;
                try {
                    videoCategory = gson.fromJson(response, VideoCategory.class);
                } catch (Exception e) {
                    state = STATE_FAILURE;
                    refreshView();
                    return;
                }
                if (videoCategory == null || videoCategory.status != 0) {
                    state = STATE_FAILURE;
                } else {
                    YApp.getInstance().videoReference = videoCategory;
                    state = STATE_SUCCESS;
                }
                break;
        }
        refreshView();
    }

    @Override
    public void onLoadingFailure(Throwable throwable) {
        // No retry; because the cache stays null, a later show() call requests again.
        Log.i("swifter", throwable.toString());
        state = STATE_FAILURE;
        refreshView();
    }

    /**
     * The left adapter has already stored the position as its tab, so the right grid now lists
     * that category's child array.
     */
    @Override
    public void onLeftItemClick(int positon) {
        rightAdapter.setTab(positon);
    }

    /**
     * tab is the left selection and position indexes that category's child array; the click is
     * dropped when no listener is set.
     */
    @Override
    public void OnRightClick(int position) {
        if (categoryClickListener != null) {
            categoryClickListener.onItemClick(leftAdapter.getTab(), position);
        }
    }

    private void notifyAllClick() {
        if (categoryClickListener != null) {
            categoryClickListener.onAllClick(leftAdapter.getTab());
        }
    }

    /**
     * Draws the drawable under each visible child across the list width inside the padding, and
     * getItemOffsets reserves exactly the drawable's intrinsic height below every item so the line
     * sits in that gap.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {

        private Drawable dividerDrawable;

        public DividerDecoration(Context context) {
            dividerDrawable = context.getResources().getDrawable(R.drawable.divider_recycler_book);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Example: a child whose bottom is 120 with bottomMargin 0 and a 2-pixel drawable
                // gets a line from y=120 to y=122.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerDrawable.getIntrinsicHeight();
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, dividerDrawable.getIntrinsicHeight());
        }
    }

    /**
     * Callbacks for the host; tab is the left list position and position the index in that tab's
     * child array.
     */
    public interface OnCategoryClickListener {

        void onItemClick(int tab, int position);

        void onAllClick(int tab);
    }
}
