/*
 * Shows an on-demand video. onCreate takes the video record from the application's temporary
 * intent array, passes its url, image and id to the embedded VideoFragment, and then builds three
 * tab pages in a ViewPager linked to a TabLayout. The detail and related pages only read that
 * record. The comment page fetches comments over HTTP into the activity-level commentList, which
 * CommentAdapter draws with one extra footer row. The adapter's retryState connects these parts:
 * network callbacks set it, the footer shows it, and the scroll listener and retry click read it
 * to decide whether to request the next page.
 */
package com.teldavik.teldavik.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.fragment.VideoFragment;
import com.teldavik.teldavik.model.barcode.BarcodeResult_7;
import com.teldavik.teldavik.model.video.comment.VideoComment;
import com.teldavik.teldavik.model.video.comment.VideoCommentInfo;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VodVideoActivity extends AppCompatActivity {
    private static final int MESSAGE_COUNTDOWN = 1001;// 计数器
    private static final int MESSAGE_DURATION_UPDATE = 1002;// 播放时长更新
    private static final int MESSAGE_START_AUTO_COMMENT = 1003;// 自动评论开始
    private static final int MESSAGE_AUTO_COMMENT = 1004;// 自动评论
    private static final int MESSAGE_RELEASE_PLAYER = 1005;// 释放播放器

    private MessageHandler handler;
    private VideoFragment videoFragment;
    private DWMediaPlayer player;
    @Bind(R.id.live_video_viewpager)// viewpager
            ViewPager viewpager;
    public DetailPage detailPage;
    public CommentPage commentPage;
    public RelatedPage relatedPage;
    @Bind(R.id.live_video_tablayout)// tab标签
            TabLayout tablayout;
    @Bind(R.id.live_video_back)
    ImageView back;
    @Bind(R.id.live_video_title_wrapper)
    RelativeLayout title_wrapper;
    //视频数据对象=========================================================================
    private BarcodeResult_7 live_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_video);
        // Binding must come after setContentView, because the bound views are looked up in the
        // inflated layout and back and title_wrapper are used just below.
        ButterKnife.bind(this);
        // On a fresh instance live_video is still null, so the record is read here. Any exception,
        // such as a null or empty array or an element that is not a BarcodeResult_7, ends the
        // activity before initVideo or initPages can dereference it.
        if (live_video == null) {
            try {
                live_video = (BarcodeResult_7) YApp.getInstance().getTempIntent()[0];
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                // Returning here is required, because every later step reads live_video.
                return;
            }
        }
        // 初始化Handler
        handler = new MessageHandler();
        //初始化视频播放组建=====================================================================
        initVideo();
        //初始化标题返回按钮====================================================================
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //初始化viewpager page===============================================================
        initPages();
    }

    //初始化视频===========================================================================
    private void initVideo() {
        videoFragment = (VideoFragment) getSupportFragmentManager().findFragmentById
                (R.id.vod_video_fragment);
        // Hiding the title bar in full screen is left to the fragment, which is given the view to
        // hide.
        videoFragment.addViewsNeedHideWhenFullScreen(title_wrapper);
        videoFragment.setNoTopWhenPortrait(true);
        videoFragment.setOnBackListener(VodVideoBackListener.create(this));
        // Starts the fragment with the url, cover image and id of the video record read in
        // onCreate.
        videoFragment.reset(live_video.video.url,live_video.video.image,live_video.video.id);
    }
    //返回键监听============================================================================
    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait instead of closing. Only a press made while
        // in portrait leaves the activity.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private static final class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }

    }
    //初始化页========================================================================================
    private void initPages() {
        // The pages must exist before the adapter is set, because instantiateItem reads their root
        // views. CommentPage's constructor also starts the first comment request.
        detailPage = new DetailPage();
        commentPage = new CommentPage();
        relatedPage = new RelatedPage();
        viewpager.setAdapter(new VodPagerAdapter());
        // The tabs are built from the adapter's count and the labels returned by getPageTitle.
        tablayout.setupWithViewPager(viewpager);
    }

    private class VodPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Fixed at three pages, matching the three cases in instantiateItem and getPageTitle.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's view itself as the key object, so an identity
            // check is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This only detaches the view. The page object keeps its root, so the same view is
            // added again when the page comes back into range.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = null;
            switch (position) {
                case 0:
                    v = detailPage.getRootView();
                    break;
                case 1:
                    v = commentPage.getRootView();
                    break;
                case 2:
                    v = relatedPage.getRootView();
                    break;
                default:
                    break;
            }
            container.addView(v);
            return v;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The three labels returned here become the tab titles in position order: detail,
            // comments, related.
            String s = null;
            switch (position) {
                case 0:
                    s = "详情";
                    break;
                case 1:
                    s = "评论";
                    break;
                case 2:
                    s = "相关";
                    break;
                default:
                    break;

            }
            return s;
        }
    }
    //========================================详情页========================================================
    public class DetailPage {
        /**
         * Field initializers run before the constructor body, so the layout is already inflated
         * and its views found by the time the texts are set.
         */
        private View rootView = LayoutInflater.from(VodVideoActivity.this).inflate(
                R.layout.page_detail_viewpager_1,
                null);
        private TextView titleView = (TextView) ButterKnife.findById(rootView, R.id.page_detail_viewpager_1_title);
        private TextView ownerView = (TextView) ButterKnife.findById(rootView, R.id.page_detail_viewpager_1_owner);
        private TextView descView = (TextView) ButterKnife.findById(rootView, R.id.page_detail_viewpager_1_desc);
        private RatingBar ratingBar = (RatingBar) ButterKnife.findById(rootView, R.id.page_detail_viewpager_1_rating);

        public DetailPage() {
            // Title, keyword and introduction come straight from the video record. The rating bar
            // is hidden on this screen.
            titleView.setText(live_video.video.title);
            ownerView.setText(live_video.video.keyword);
            descView.setText(live_video.video.introduction);
            ratingBar.setVisibility(View.GONE);
        }

        public View getRootView() {
            return rootView;
        }
    }


    //========================================评论页========================================================
    public class CommentPage {
        private View rootView;
        private RecyclerView recyclerView;
        private EditText inputEdit;
        private TextView sendButton;

        /**
         * Number of comments asked for by refreshComments. loadMoreComments uses
         * ALL_COMMENT_PAGE_SIZE instead, which is also 10.
         */
        private int pageSize = 10;
        private int page = 1;

        private CommentAdapter adapter;
        private LinearLayoutManager layoutManager;

        public CommentPage() {
            // The list shared with CommentAdapter is created before the adapter exists, so the
            // adapter never sees it as null once this page is built.
            commentList = new ArrayList<>();
            rootView = LayoutInflater.from(VodVideoActivity.this).inflate(R.layout.living_video_comment_page, null);
            recyclerView = (RecyclerView) ButterKnife.findById(rootView, R.id.living_video_comment_recyclerview);
            inputEdit = (EditText) ButterKnife.findById(rootView, R.id.living_video_comment_edittext);
            sendButton = (TextView) ButterKnife.findById(rootView, R.id.living_video_comment_button);

            adapter = new CommentAdapter();
            layoutManager = new LinearLayoutManager(VodVideoActivity.this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Runs on every scroll step. The check passes only while retryState says
                    // another page can be loaded and the last visible row is the footer, whose
                    // position equals commentList.size(); with 10 comments the footer is position
                    // 10. The footer exists only when the list is non-empty, so loadMoreComments
                    // always has a last comment id to send.
                    super.onScrolled(recyclerView, dx, dy);
                    // 滚动到底部时加载下一页评论
                    if (adapter.retryState == 100004 &&
                            layoutManager.findLastVisibleItemPosition() == commentList.size()) {
                        loadMoreComments();
                        // Marked as loading right after the request is issued, so later scroll
                        // events do not start a second request before the response arrives.
                        adapter.retryState = 100001;
                    }
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleSendClick(v);
                }
            });

            // Starts the first asynchronous fetch. Until it returns the list is empty and the
            // RecyclerView shows no rows.
            loadInitialComments();
        }

        private void handleSendClick(View v) {
            // Only logged-in users may post. Anyone else is sent to LoginActivity, and the typed
            // text stays in the box.
            if (SpUtil.getBoolean(ApiConstants.IS_LOGIN)) {
                String s = inputEdit.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    // The box is emptied before the request is sent, whatever the request's
                    // outcome.
                    inputEdit.setText("");
                    inputEdit.clearFocus();
                    postComment(s);
                } else {
                    Toast.makeText(VodVideoActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                    // Returning early skips the keyboard hiding below, so the user can go on
                    // typing.
                    return;
                }
            } else {
                Intent intent = new Intent(VodVideoActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            // Reached after a post or after opening the login screen. The keyboard is hidden using
            // whichever view currently has focus, and nothing happens if no view has focus.
            InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                if (getCurrentFocus() != null) {
                    m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * 只在第一次加载评论调用
         */
        private void loadInitialComments() {
            refreshComments();
        }

        public View getRootView() {
            return rootView;
        }

        private void loadMoreComments() {
            // Base parameters come from GeneralUtil. The request asks for ALL_COMMENT_PAGE_SIZE
            // comments, anchored on the id of the last comment already in the list, with direction
            // "before".
            RequestParams params = GeneralUtil.generateRequestParams(VodVideoActivity.this);
            params.put("videoId", live_video.video.id);
            params.put("count", ALL_COMMENT_PAGE_SIZE);
            params.put("commentId", commentList.get(commentList.size() - 1).id);
            params.put("direction", "before");
            AsyncHttpClientHelper.createInstance().post(ApiConstants.LIVE_VIDEO_COMMENT_GET_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The body is decoded as text and parsed with Gson. A parse failure, or a
                        // reply with no data array, lands in the catch and counts as a failed
                        // load.
                        VideoComment result = new Gson().fromJson(new String(responseBody), VideoComment.class);
                        if (result.status == 0) {
                            int length = result.data.length;
                            // A short page means the server has nothing more. For example, 7
                            // comments when 10 were asked for sets 100002 and the footer reports
                            // no more comments; exactly 10 sets 100004, so the next scroll down to
                            // the footer fetches again.
                            if (length < ALL_COMMENT_PAGE_SIZE) {
                                adapter.retryState = 100002;
                            } else {
                                adapter.retryState = 100004;
                            }
                            if (length > 0) {
                                // New comments are appended after the existing ones, which moves
                                // the footer down to the new commentList.size().
                                commentList.addAll(Arrays.asList(result.data));
                            }
                        } else {
                            // A non-zero status counts as a failed load, which makes the footer
                            // clickable for a retry.
                            adapter.retryState = 100003;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        adapter.retryState = 100003;
                    }
                    // Runs whatever the outcome, so the appended rows and the footer's new state
                    // are both drawn.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    Toast.makeText(VodVideoActivity.this, "网络连接失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    // A network failure also leaves the footer in its clickable retry state,
                    // besides showing the toast.
                    adapter.retryState = 100003;
                    adapter.notifyDataSetChanged();
                }
            });

        }

        // 刷新评论数据
        private void refreshComments() {
            // Asks for the first pageSize comments with no anchor id. It is used for the first
            // load and again after a successful post.
            RequestParams params = GeneralUtil.generateRequestParams(VodVideoActivity.this);
            params.put("videoId", live_video.video.id);
            params.put("count", pageSize);

            AsyncHttpClientHelper.createInstance().post(ApiConstants.LIVE_VIDEO_COMMENT_GET_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        VideoComment result = new Gson().fromJson(new String(responseBody), VideoComment.class);
                        // The list is replaced only when the server returns at least one comment.
                        // An empty reply or a non-zero status leaves both the list and retryState
                        // as they were.
                        if (result.status == 0 && result.data.length != 0) {
                            commentList.clear();
                            commentList.addAll(Arrays.asList(result.data));
                            // Fewer than pageSize comments means everything fit on one page; for
                            // example, 3 of 10 gives 100002.
                            if (result.data.length < pageSize) {
                                // 数据不够，显示已加载完毕
                                adapter.retryState = 100002;
                            } else {
                                adapter.retryState = 100004;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        adapter.retryState = 100003;
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    // A failed load leaves the list untouched. If there are no comments at all,
                    // the footer showing this state is not drawn, because getItemCount is then 0.
                    adapter.retryState = 100003;
                    adapter.notifyDataSetChanged();
                }
            });
        }

        // 发表评论
        private void postComment(final String s) {
            RequestParams params = GeneralUtil.generateRequestParams(VodVideoActivity.this);
            // Only the video id and the message text are added to the base parameters.
            params.put("videoId", live_video.video.id);
            params.put("message", s);
            AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COMMENT_ADD_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The reply is parsed with the same VideoComment type, and only its status
                        // is checked.
                        VideoComment result = new Gson().fromJson(new String(responseBody), VideoComment.class);
                        if (result.status == 0) {
                            Toast.makeText(VodVideoActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                            // On success the whole list is reloaded from the first page, rather
                            // than the new comment being inserted locally.
                            refreshComments();
                        } else {
                            Toast.makeText(VodVideoActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(VodVideoActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    Toast.makeText(VodVideoActivity.this, "评论失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Created by CommentPage, filled by its network callbacks and read by CommentAdapter. The
     * adapter treats a null or empty list as having no rows.
     */
    private List<VideoCommentInfo> commentList;// 评论列表

    /**
     * Holds the views of one comment row. It is static because it uses no activity state.
     */
    private static final class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView nickName;
        public TextView time;
        public TextView content;
        public ImageView avatar;

        ImageView label;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_image);
            nickName = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_name);
            time = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_time);
            content = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_content);
            label = (ImageView) ButterKnife.findById(itemView, R.id.item_detail_viewpage_comment_user_label);
        }
    }

    // 评论页每次拉取的评论数量
    private static final int ALL_COMMENT_PAGE_SIZE = 10;

    // 评论列表底部的viewHolder
    private final class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView footerText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            // This class is not static because it reads the activity's resources here, to give the
            // footer a transparent background.
            itemView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            progressBar = (ProgressBar) itemView.findViewById(R.id.refresh_load_footer_progress);
            footerText = (TextView) itemView.findViewById(R.id.refresh_load_footer_text);
        }
    }

    // 评论列表的adapter
    class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type of the ordinary comment rows, whatever its name suggests. viewTypeFooter marks
         * the single row after the last comment.
         */
        private final int viewTypeLoading = 1001;
        private final int viewTypeFooter = 1002;
        private int retryState;// 下一页评论的加载状态：100001表示正在加载；100002表示没有更多评论；100003表示加载失败；100004表示可加载下一页

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Footer rows use the load-footer layout. Comment rows get the theme's
            // selectableItemBackground, resolved from the attribute, which gives them touch
            // feedback.
            switch (viewType) {
                case viewTypeFooter:
                    View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_footer, parent, false);
                    holder = new FooterViewHolder(view1);
                    break;
                case viewTypeLoading:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_detail_viewpage_comment, parent, false);
                    TypedValue typedValue = new TypedValue();
                    getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
                    view.setBackgroundResource(typedValue.resourceId);
                    holder = new CommentViewHolder(view);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions below commentList.size() are comments, bound from the list entry at the
            // same index. The last position is the footer.
            switch (getItemViewType(position)) {
                case viewTypeLoading:
                    final CommentViewHolder viewHolder = (CommentViewHolder) holder;
                    viewHolder.itemView.setClickable(true);
                    viewHolder.nickName.setText(commentList.get(position).nick_name);
                    viewHolder.time.setText(commentList.get(position).create_time);
                    viewHolder.content.setText(commentList.get(position).message);
                    // A null avatar still goes through Glide with a null model instead of skipping
                    // the call, so the image view is re-targeted for this row as well.
                    if (commentList.get(position).avatar != null) {
                        Glide.with(VodVideoActivity.this)
                                .load(commentList.get(position).avatar)
                                .into(viewHolder.avatar);
                    } else {
                        Glide.with(VodVideoActivity.this).load((String) null).into(viewHolder.avatar);
                    }
                    LivingVideoActivity.setIden(viewHolder.label, commentList.get(position).iden, commentList.get(position).label);
                    break;
                case viewTypeFooter:
                    final FooterViewHolder viewHolder1 = (FooterViewHolder) holder;
                    // The footer's look follows retryState. 100001 and 100004 share the loading
                    // text, because in both cases a next-page request is either running or will
                    // start on the next scroll to the footer.
                    switch (retryState) {
                        case 100002:
                            viewHolder1.progressBar.setVisibility(View.GONE);
                            viewHolder1.footerText.setText("没有更多评论");
                            viewHolder1.itemView.setClickable(false);
                            break;
                        case 100001:
                        case 100004:
                            viewHolder1.progressBar.setVisibility(View.VISIBLE);
                            viewHolder1.footerText.setVisibility(View.VISIBLE);
                            viewHolder1.footerText.setText("正在加载...");
                            viewHolder1.itemView.setClickable(false);
                            break;
                        case 100003:
                            viewHolder1.progressBar.setVisibility(View.GONE);
                            viewHolder1.footerText.setText("加载失败,点击重新加载");
                            viewHolder1.itemView.setClickable(true);
                            // The click listener is attached only in the failed state. A retry
                            // makes the row unclickable again but leaves the listener set.
                            viewHolder1.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onRetryClick(viewHolder1, v);
                                }
                            });
                            break;
                    }
                    break;
            }
        }

        final void onRetryClick(final FooterViewHolder viewHolder1, View v) {
            // Starts the next-page request, then shows the loading footer at once and blocks
            // further clicks until a reply sets a new state.
            commentPage.loadMoreComments();
            retryState = 100001;
            notifyDataSetChanged();
            viewHolder1.itemView.setClickable(false);
        }

        @Override
        public int getItemCount() {
            // One extra row is added for the footer, but only when there is at least one comment.
            // For example, 10 comments give 11 rows and no comments give 0, so no footer appears
            // before the first comments arrive.
            return (commentList == null || commentList.size() == 0) ? 0 : commentList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The footer is the row at index commentList.size(), just past the last comment.
            return position == commentList.size() ? viewTypeFooter : viewTypeLoading;
        }
    }

    //========================================相关页========================================================
    public class RelatedPage {
        /**
         * Inflated in a field initializer, so listView and emptyView below are found in this root
         * before the constructor runs.
         */
        private View rootView = LayoutInflater.from(VodVideoActivity.this).inflate(R.layout.living_video_related_page, null);
        private ListView listView = (ListView) ButterKnife.findById(rootView, R.id.living_video_related_listview);
        private TextView emptyView = (TextView) ButterKnife.findById(rootView, R.id.living_video_related_empty);

        public RelatedPage() {
            listView.setAdapter(new RelatedAdapter());
            // The ListView shows emptyView in place of rows whenever RelatedAdapter reports a
            // count of 0.
            listView.setEmptyView(emptyView);
        }

        public View getRootView() {
            return rootView;
        }
    }

    private class RelatedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows come straight from the video record's video_about array. A null array counts as
            // no related videos.
            return live_video.video.video_about == null ? 0 : live_video.video.video_about.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the related video. getItemId does the same.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row reuse: a new row is inflated and its views cached in the tag only when convertView
         * is null. Otherwise the cached holder is read back from the tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RelatedViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new RelatedViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_detail_viewpager_about, null);
                viewHolder.thumbnail = (ImageView) ButterKnife.findById(convertView, R.id.page_detail_viewpager_about_image);
                viewHolder.title = (TextView) ButterKnife.findById(convertView, R.id.page_detail_viewpager_about_image_title);
                viewHolder.introduction = (TextView) ButterKnife.findById(convertView, R.id.page_detail_viewpager_about_image_introduce);
                viewHolder.createTime = (TextView) ButterKnife.findById(convertView, R.id.page_detail_viewpager_about_image_createtime);

                // The thumbnail gets a fixed size of 120 by 100 dp with 10 dp top and left
                // margins, converted to pixels for this screen by GeneralUtil.dip2px.
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(GeneralUtil.dip2px(VodVideoActivity.this, 120), GeneralUtil.dip2px(VodVideoActivity.this, 100));
                layoutParams.topMargin = GeneralUtil.dip2px(VodVideoActivity.this, 10);
                layoutParams.leftMargin = GeneralUtil.dip2px(VodVideoActivity.this, 10);
                viewHolder.thumbnail.setLayoutParams(layoutParams);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RelatedViewHolder) convertView.getTag();
            }

            // The texts are set on every call, so a reused row shows the item at its current
            // position.
            viewHolder.title.setText(live_video.video.video_about[position].title);
            viewHolder.introduction.setText(live_video.video.video_about[position].introduction);
            viewHolder.createTime.setText(live_video.video.video_about[position].create_time);

            // 绑定缩略图
            if (live_video.video.video_about[position].image != null) {
                // Glide loads the image with the same drawable as both placeholder and error
                // image. The call is skipped when the item has no image.
                Glide.with(VodVideoActivity.this)
                        .load(live_video.video.video_about[position].image)
                        .placeholder(R.drawable.video_list_no_loading)
                        .error(R.drawable.video_list_no_loading)
                        .into(viewHolder.thumbnail);
            }
            return convertView;
        }
    }

    /**
     * Caches the four views of one related-video row in the row's tag. It is static because it
     * needs no activity access.
     */
    private static final class RelatedViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView introduction;
        public TextView createTime;
    }
}
