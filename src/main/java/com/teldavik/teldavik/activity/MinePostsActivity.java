/*
 * Shows a paged list of the user's posts in a RecyclerView, or essay-type records when launched
 * with TEST_MARK, and lets the MINE_POST variant select and delete posts. requestMyPosts sends
 * pageIndex and pageSize to the server. Its reply goes to getPostsSuccess or one of the
 * getPostsFail overloads, which update posts, pageIndex, loadState and the empty view; the adapter
 * then draws one row per post plus a footer whose text follows loadState. Pages load after the
 * first layout, on pull to refresh (which asks for page 1 and replaces the list), when the footer
 * scrolls into view, and when a failed footer is tapped. Edit mode slides rows sideways to show
 * select boxes, collects picks in deleteMap, and the delete button sends their ids in one request
 * and then refreshes.
 */
package com.teldavik.teldavik.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.pay.GenericResult;
import com.teldavik.teldavik.model.y_spitslot.posts.SpitslotPost;
import com.teldavik.teldavik.model.y_spitslot.posts.SpitslotPostData;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.EmojiUtil;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.YToast;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class MinePostsActivity extends BaseActivity {
    /**
     * Next page to request: starts at 1, goes up after each successful page, and a refresh resets
     * it to 1 before that increment, so after a refresh it is 2.
     */
    private int pageIndex;
    /**
     * Fixed at 10 in initRequestParams; a page shorter than this marks the list complete.
     */
    private int pageSize;

    /**
     * Intent extra that picks the mode; a missing extra reads as -1 and falls back to MINE_POST.
     */
    public static final String INTENT_FROM = "MinePostsActivity_INTENT_FROM";
    public static final int MINE_POST = 1001;
    public static final int TEST_MARK = 1002;
    private ImageView emptyImage;
    private TextView emptyText;
    private ScrollView scroll_view;

    /**
     * True while rows are shifted to show select boxes; onBindViewHolder reads it so rows bound
     * later match the mode.
     */
    private boolean isEditing;
    /**
     * Set when a delete request goes out and cleared by the next list reply that passes the
     * sequence check; while set, tapping a row does not open the post.
     */
    private boolean deleting;
    /**
     * Incremented for every list request; each callback keeps its own value and drops its reply if
     * a newer request has started. For example, if a scroll load (seq 1) is still pending when a
     * refresh (seq 2) starts, the scroll load's reply is ignored.
     */
    private int requestSeq;

    private TextView deleteText;
    /**
     * Maps adapter position to the selected post. It is created on the first entry into edit mode
     * and stays null before that, so readers check for null.
     */
    private Map<Integer, SpitslotPostData> deleteMap;

    SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mine_posts);

        // Read before initView, because initView picks the empty image and whether to add the edit
        // button from this value.
        from = getIntent().getIntExtra(INTENT_FROM, -1);
        if (from == -1) {
            from = MINE_POST;
        }
        // Any other value keeps the default title.
        switch (from) {
            case TEST_MARK:
                setTitle("申论批改");
                break;
            case MINE_POST:
                setTitle("我的帖子");
                break;
        }

        requestBackButton(v -> onBackPressed());


        // The listeners registered in initView only run after a layout pass or a user action, by
        // which time initRequestParams has already set posts and pageSize.
        initView();
        initRequestParams();

        // The button's height is only known after layout, so this one-shot listener pushes the
        // button below by its own height and then removes itself, so later layouts do not re-hide
        // it.
        deleteText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                deleteText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                deleteText.setTranslationY(deleteText.getHeight());
            }
        });
    }

    private void initView() {
        // The list, empty image and empty text are looked up inside contentLayout; the scroll view
        // and delete button are looked up on the whole activity.
        swipeRefresh = ButterKnife.findById(contentLayout, R.id.activity_mineposts_swiperefreshlayout);
        RecyclerView recyclerView = ButterKnife.findById(contentLayout, R.id.activity_mineposts_recyclerview);
        emptyImage = ButterKnife.findById(contentLayout, R.id.mine_post_empty_image);
        emptyText = ButterKnife.findById(contentLayout, R.id.mine_post_empty_text);
        scroll_view = ButterKnife.findById(this, R.id.scroll_view);
        deleteText = ButterKnife.findById(this, R.id.mine_post_delete_button);
        // closeEdit and deleteOnServer run before deleteMap is cleared; clearing first would make
        // deleteOnServer send nothing.
        deleteText.setOnClickListener(v -> {
            closeEdit();
            deleteOnServer();
            isEditing = false;
            deleteMap.clear();
            textRight.setText("编辑");
        });
        if (from == TEST_MARK) {
            emptyImage.setImageResource(R.drawable.test_post_empty);
        }
        // Only MINE_POST gets the edit toggle, so in TEST_MARK deleteMap stays null and showEdit
        // and closeEdit do nothing.
        if (from == MINE_POST) {
            requestTextRight(R.string.edit, v -> {
                if (!isEditing) {
                    // Cancelling does not clear deleteMap, so earlier picks are still marked when
                    // edit mode is entered again.
                    if (deleteMap == null) {
                        deleteMap = new HashMap<>();
                    }
                    ((TextView) v).setText(R.string.cancel);
                    isEditing = true;
                    showEdit();
                } else {
                    ((TextView) v).setText(R.string.edit);
                    isEditing = false;
                    closeEdit();
                }
            });
        }

        layoutManager = new LinearLayoutManager(this);
        adapter = new MyPostsAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads only from IDLE, SUCCESS or FAILURE. The last visible position equals
                // posts.size() only when the footer is on screen; with 10 posts, the footer sits
                // at position 10.
                if ((loadState != LOAD_STATE_LOADING) && (loadState != LOAD_STATE_COMPLETE)) {
                    if (layoutManager.findLastVisibleItemPosition() == posts.size()) {
                        requestMyPosts();
                        // The request is asynchronous, so setting the state after the call still
                        // takes effect before the reply arrives.
                        loadState = LOAD_STATE_LOADING;
                    }
                }
            }
        });
        // The layout is already refreshing when this listener fires, so requestMyPosts asks for
        // page 1 and a successful reply replaces the list.
        swipeRefresh.setOnRefreshListener(this::requestMyPosts);
        // The first load runs once after layout. Calling setRefreshing(true) before the request
        // makes it ask for page 1 and lets the success path reset paging.
        swipeRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                swipeRefresh.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loadState = LOAD_STATE_LOADING;
                swipeRefresh.setRefreshing(true);
                requestMyPosts();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back while editing leaves edit mode instead of closing the screen.
        if (isEditing) {
            textRight.setText(R.string.edit);
            isEditing = false;
            closeEdit();
        } else {
            super.onBackPressed();
        }
    }

    final void requestMyPosts() {
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("pageIndex", pageIndex + "");
        // During a refresh the request asks for page 1, but the pageIndex field keeps its value
        // until a reply resets it.
        if (swipeRefresh.isRefreshing()) {
            params.put("pageIndex", "1");
        }
        params.put("pageSize", pageSize + "");
        // Only TEST_MARK adds the type parameter; MINE_POST requests send none.
        if (from == TEST_MARK) {
            params.put("type", "essay");
        }
        final int seq = ++requestSeq;
        AsyncHttpClientHelper.createInstance().post(ApiConstants.USER_MYFEEDBACK, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Only the most recent request updates the list.
                if (seq != requestSeq) {
                    return;
                }
                try {
                    // Status 0 counts as success. Any other status goes to the two-argument
                    // getPostsFail with the parsed body. Any exception, such as a bad body, ends
                    // with the parse-failure message.
                    SpitslotPost post = new Gson().fromJson(new String(bytes), SpitslotPost.class);
                    if (post.status == 0) {
                        getPostsSuccess(post.data);
                    } else {
                        getPostsFail(GET_POSTS_FAIL_BELOW_STATE_SUCESS, post);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getPostsFail(GET_POSTS_FAIL_FOR_ANY_REASON);
                }
                // Clears the delete flag once the refresh that follows a delete has been answered.
                if (deleting) {
                    deleting = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                // Stale failures are dropped the same way as stale successes; the stack trace is
                // printed before the check.
                if (seq != requestSeq) {
                    return;
                }
                getPostsFail(GET_POSTS_FAIL_FOR_CONNECTION);
                if (deleting) {
                    deleting = false;
                }
            }
        });
    }

    /**
     * With pageSize 10, a reply of 7 posts sets COMPLETE so the footer shows the end text and
     * scrolling stops. A reply of 10 sets SUCCESS so reaching the footer fetches the next page. On
     * a refresh, the list is cleared and pageIndex is set to 1 before the increment.
     */
    private void getPostsSuccess(SpitslotPostData[] data) {
        if (swipeRefresh.isRefreshing()) {
            posts.clear();
            pageIndex = 1;
            swipeRefresh.setRefreshing(false);
        }
        pageIndex++;
        if (data.length < pageSize) {
            loadState = LOAD_STATE_COMPLETE;
        } else {
            loadState = LOAD_STATE_SUCCESS;
        }
        for (SpitslotPostData post : data) {
            // Copies feedback_id into id, because deleteOnServer sends id.
            post.id = post.feedback_id;
        }
        posts.addAll(Arrays.asList(data));
        // showEmpty(null) shows the empty view but keeps whatever text it already has.
        if (posts.size() == 0) {
            showEmpty(null);
        } else {
            hideEmpty();
        }
        // The item count becomes posts.size() + 1 for the footer, or 0 when there are no posts.
        adapter.notifyDataSetChanged();
    }

    /**
     * A failed refresh empties the list. The message depends on the failure type and only shows
     * when no posts remain. FAILURE is set only if a load was in progress, and the footer then
     * offers a retry.
     */
    private void getPostsFail(int type) {
        if (swipeRefresh.isRefreshing()) {
            posts.clear();
            pageIndex = 1;
            swipeRefresh.setRefreshing(false);
            adapter.notifyDataSetChanged();
        }
        String feedback = "";
        switch (type) {
            case GET_POSTS_FAIL_BELOW_STATE_SUCESS:
                feedback = "数据返回失败";
                break;
            case GET_POSTS_FAIL_FOR_ANY_REASON:
                feedback = "数据解析失败";
                break;
            case GET_POSTS_FAIL_FOR_CONNECTION:
                feedback = "连接失败";
                break;
        }
        if (posts.size() == 0) {
            showEmpty(feedback);
        } else {
            hideEmpty();
        }
        if (loadState == LOAD_STATE_LOADING) {
            loadState = LOAD_STATE_FAILURE;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles a reply whose status is non-zero. Status 72 shows a fixed text and sets COMPLETE
     * instead of FAILURE, so the footer offers no retry; other statuses show the server's message.
     * Other types go to the one-argument overload.
     */
    private void getPostsFail(int type, SpitslotPost post) {
        switch (type) {
            case GET_POSTS_FAIL_BELOW_STATE_SUCESS:
                if (swipeRefresh.isRefreshing()) {
                    posts.clear();
                    pageIndex = 1;
                    swipeRefresh.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                }
                if (posts.size() == 0) {
                    if (post.status == 72) {
                        showEmpty("你还没有发帖噢！");
                    } else {
                        showEmpty(post.message);
                    }
                } else {
                    hideEmpty();
                }
                if (loadState == LOAD_STATE_LOADING) {
                    loadState = LOAD_STATE_FAILURE;
                    if (post.status == 72) {
                        loadState = LOAD_STATE_COMPLETE;
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                getPostsFail(type);
                break;
        }
    }

    /**
     * The scroll view is only shown in TEST_MARK mode.
     */
    private void showEmpty(String feedback) {
        emptyImage.setVisibility(View.VISIBLE);
        if (from == TEST_MARK) {
            scroll_view.setVisibility(View.VISIBLE);
        }
        emptyText.setVisibility(View.VISIBLE);
        if (feedback != null) {
            emptyText.setText(feedback);
        }
    }

    /**
     * Hides all three views in both modes.
     */
    private void hideEmpty() {
        emptyImage.setVisibility(View.GONE);
        scroll_view.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    private LinearLayoutManager layoutManager;
    private MyPostsAdapter adapter;

    private void initRequestParams() {
        pageIndex = 1;
        pageSize = 10;
        // A fresh list; the adapter and the scroll listener read it, and replies add to or clear
        // it.
        posts = new ArrayList<>();
    }

    private int from;

    //Recycler View
    private int loadState;
    /**
     * Positions 0 to size-1 map to posts.get(position); position size is the footer.
     */
    private List<SpitslotPostData> posts;

    /**
     * Animates every holder created so far, including ones currently off screen. Rows bound later
     * take their offset from isEditing instead. The delete button slides up from its height to 0.
     */
    private void showEdit() {
        if (from == MINE_POST) {
            for (MyPostsAdapter.PostViewHolder postHolder : adapter.postHolders) {
                postHolder.showDelete();
            }
            ObjectAnimator.ofFloat(deleteText, "translationY", deleteText.getHeight(), 0).start();
        }
    }

    /**
     * Reverses showEdit: rows slide back to 0 and the delete button slides down by its height.
     */
    private void closeEdit() {
        if (from == MINE_POST) {
            for (MyPostsAdapter.PostViewHolder postHolder : adapter.postHolders) {
                postHolder.hideDelete();
            }
            ObjectAnimator.ofFloat(deleteText, "translationY", 0, deleteText.getHeight()).start();
        }
    }

    /**
     * Joins the selected ids with commas and drops the trailing comma, so ids 5 and 9 become "5,9"
     * in HashMap iteration order. An empty selection sends nothing and leaves deleting false.
     */
    private void deleteOnServer() {
        if (!deleteMap.isEmpty()) {
            StringBuilder pid = new StringBuilder();
            for (Map.Entry<Integer, SpitslotPostData> postEntry : deleteMap.entrySet()) {
                pid.append(postEntry.getValue().id).append(",");
            }
            String s = pid.substring(0, pid.length() - 1);
            deleting = true;
            RequestParams params = GeneralUtil.generateRequestParams(this);
            params.put("feedbackId", s);
            AsyncHttpClientHelper.createInstance().post(ApiConstants.SPITSLOT_MINE_POST_DELETE, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // Both outcomes turn the spinner on and reload page 1 after 1000 ms. The toast
                    // only appears when the reply parses and its status equals the string "0".
                    swipeRefresh.setRefreshing(true);
                    swipeRefresh.postDelayed(MinePostsActivity.this::requestMyPosts, 1000L);
                    boolean ok = false;
                    try {
                        ok = "0".equals(new Gson().fromJson(new String(bytes), GenericResult.class).status);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ok) {
                        YToast.showShort(MinePostsActivity.this, "删除成功");
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    swipeRefresh.setRefreshing(true);
                    swipeRefresh.postDelayed(MinePostsActivity.this::requestMyPosts, 1000L);
                }
            });
        }
    }

    /**
     * Holds a post row per entry in posts plus one trailing footer. An empty list has zero items,
     * so the footer is hidden as well.
     */
    class MyPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
         * onBindViewHolder.
         */
        private final int postViewType = 2;
        private final int footerViewType = 3;

        /**
         * The 100dp shift used by the edit animations and by binding in edit mode, so both place
         * rows at the same spot.
         */
        private final int editOffset = GeneralUtil.dip2px(MinePostsActivity.this, 100);

        /**
         * Every post holder ever created. showEdit and closeEdit walk this list, so holders
         * outside the visible window are shifted too.
         */
        private List<PostViewHolder> postHolders = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case footerViewType:
                    View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_footer, parent, false);
                    holder = new FootViewHolder(footerView);
                    break;
                case postViewType:
                    View postView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_post, parent, false);
                    holder = new PostViewHolder(postView);
                    postHolders.add((PostViewHolder) holder);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each row is filled again on every bind, because RecyclerView reuses holders.
            switch (getItemViewType(position)) {
                case postViewType:
                    PostViewHolder postHolder = (PostViewHolder) holder;
                    postHolder.nickName.setText(posts.get(position).nick_name);
                    postHolder.createTime.setText(posts.get(position).create_time);
                    postHolder.commentCount.setText(posts.get(position).comment_count);
                    postHolder.title.setText(posts.get(position).title);
                    postHolder.content.setText(EmojiUtil.parseEmoji(MinePostsActivity.this, posts.get(position).content));
                    // The title and content are hidden when their text is empty after setting it,
                    // so blank fields take no space.
                    if (GeneralUtil.isEmpty(postHolder.title.getText().toString())) {
                        postHolder.title.setVisibility(View.GONE);
                    } else {
                        postHolder.title.setVisibility(View.VISIBLE);
                    }
                    if (GeneralUtil.isEmpty(postHolder.content.getText().toString())) {
                        postHolder.content.setVisibility(View.GONE);
                    } else {
                        postHolder.content.setVisibility(View.VISIBLE);
                    }

                    //设置图标
                    LivingVideoActivity.setIden(postHolder.avatarVip, posts.get(position).iden, posts.get(position).label);

                    // The container is cleared because a reused holder may still hold another
                    // post's images. It stays hidden until at least one image finishes loading.
                    postHolder.imageContainer.removeAllViews();
                    postHolder.imageContainer.setVisibility(View.GONE);
                    if (posts.get(position).image != null) {
                        for (String url : posts.get(position).image) {
                            ImageView imageView = new ImageView(MinePostsActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    GeneralUtil.dip2px(MinePostsActivity.this, 105),
                                    GeneralUtil.dip2px(MinePostsActivity.this, 105));
                            params.leftMargin = GeneralUtil.dip2px(MinePostsActivity.this, 7);
                            imageView.setLayoutParams(params);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            postHolder.imageContainer.addView(imageView);

                            // setResource runs when the bitmap arrives and shows the container; a
                            // post whose images all fail to load shows none.
                            Glide.with(MinePostsActivity.this).load(url).asBitmap()
                                    .into(new BitmapImageViewTarget(imageView) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            imageView.setImageBitmap(resource);
                                            postHolder.imageContainer.setVisibility(View.VISIBLE);
                                            super.setResource(resource);
                                        }
                                    });
                        }
                    }
                    if (posts.get(position).avatar != null) {
                        Glide.with(MinePostsActivity.this).load(posts.get(position).avatar).into(postHolder.avatar);
                    } else {
                        // Loading null clears an avatar left over from an earlier binding of this
                        // holder.
                        Glide.with(MinePostsActivity.this).load((String) null).into(postHolder.avatar);
                    }

                    // The click listeners capture the position at bind time.
                    postHolder.itemView.setOnClickListener(v -> openPost(position, v));

                    // Selection is keyed by position, so the icon follows whichever post now sits
                    // at that position.
                    if ((deleteMap != null) && deleteMap.containsKey(position)) {
                        postHolder.deleteIcon.setImageResource(R.drawable.examlibrary_select);
                    } else {
                        postHolder.deleteIcon.setImageResource(R.drawable.examlibrary_no_select);
                    }
                    postHolder.deleteLayout.setOnClickListener(v -> toggleSelect(position, postHolder, v));

                    // Sets the offset without animation, so rows bound during edit mode appear
                    // already shifted and can be tapped.
                    if (isEditing) {
                        postHolder.contentLayout.setTranslationX(editOffset);
                        postHolder.deleteLayout.setClickable(true);
                    } else {
                        postHolder.contentLayout.setTranslationX(0);
                        postHolder.deleteLayout.setClickable(false);
                    }

                    break;
                case footerViewType:
                    FootViewHolder footViewHolder = (FootViewHolder) holder;
                    // SUCCESS has no case, so the footer keeps the text and click state from its
                    // previous bind.
                    switch (loadState) {
                        case LOAD_STATE_FAILURE:
                            footViewHolder.progress.setVisibility(View.GONE);
                            footViewHolder.footer.setText("加载失败,点击重新加载");
                            footViewHolder.itemView.setClickable(true);
                            footViewHolder.itemView.setOnClickListener(v -> reloadPosts(footViewHolder, v));
                            break;
                        case LOAD_STATE_COMPLETE:
                            footViewHolder.progress.setVisibility(View.GONE);
                            if (from == TEST_MARK) {
                                footViewHolder.footer.setText("没有更多记录了");
                            } else {
                                footViewHolder.footer.setText("没有更多帖子了");
                            }
                            footViewHolder.itemView.setClickable(false);
                            break;
                        case LOAD_STATE_LOADING:
                        case LOAD_STATE_IDLE:
                            footViewHolder.progress.setVisibility(View.VISIBLE);
                            footViewHolder.footer.setText("正在加载");
                            footViewHolder.itemView.setClickable(false);
                            break;
                    }
                    break;
            }
        }

        /**
         * Ignored while a delete is in progress. The post is passed as a Parcelable extra with a
         * flag that marks it as opened from this list.
         */
        private void openPost(int position, View v) {
            if (!deleting) {
                Intent intent = new Intent(MinePostsActivity.this, Y_PostActivity.class);
                intent.putExtra("FROM_MINE", true);
                intent.putExtra("post_content_and_reply", (Parcelable) posts.get(position));
                startActivity(intent);
            }
        }

        /**
         * Flips the selection at this position and updates the icon to match; deleteMap is only
         * reachable here after edit mode has created it.
         */
        final void toggleSelect(int position, PostViewHolder postHolder, View v) {
            if (deleteMap.containsKey(position)) {
                deleteMap.remove(position);
                postHolder.deleteIcon.setImageResource(R.drawable.examlibrary_no_select);
            } else {
                deleteMap.put(position, posts.get(position));
                postHolder.deleteIcon.setImageResource(R.drawable.examlibrary_select);
            }
        }

        /**
         * Starts a new request, switches the footer to loading and blocks repeated taps until the
         * next bind.
         */
        private void reloadPosts(FootViewHolder footViewHolder, View v) {
            requestMyPosts();
            loadState = LOAD_STATE_LOADING;
            notifyDataSetChanged();
            footViewHolder.itemView.setClickable(false);
        }

        @Override
        public int getItemCount() {
            // Returns 0 rather than 1 for an empty list, so the empty view stands alone without a
            // footer.
            return (posts.size() == 0) ? 0 : (posts.size() + 1);
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position right after the last post is the footer.
            return (position == posts.size()) ? footerViewType : postViewType;
        }

        class PostViewHolder extends RecyclerView.ViewHolder {
            private ImageView avatar;
            private ImageView avatarVip;
            private TextView nickName;
            private TextView createTime;
            private TextView commentCount;
            private TextView title;
            private TextView content;
            private LinearLayout imageContainer;
            private FrameLayout deleteLayout;
            private ImageView deleteIcon;
            private LinearLayout contentLayout;

            public PostViewHolder(View itemView) {
                super(itemView);
                avatar = ButterKnife.findById(itemView, R.id.item_spitslot_common_user_image);
                avatarVip = ButterKnife.findById(itemView, R.id.item_spitslot_common_user_image_vip);
                nickName = ButterKnife.findById(itemView, R.id.item_spitslot_common_user_name);
                createTime = ButterKnife.findById(itemView, R.id.item_spitslot_common_user_time);
                commentCount = ButterKnife.findById(itemView, R.id.item_spitslot_common_reply);
                title = ButterKnife.findById(itemView, R.id.item_spitslot_common_title);
                content = ButterKnife.findById(itemView, R.id.item_spitslot_common_content);
                imageContainer = ButterKnife.findById(itemView, R.id.spitslot_item_image_container);
                deleteLayout = ButterKnife.findById(itemView, R.id.item_post_delete_layout);
                deleteIcon = ButterKnife.findById(itemView, R.id.item_post_delete_pic);
                contentLayout = ButterKnife.findById(itemView, R.id.item_post_content_layout);
            }

            /**
             * Animates from 0 to editOffset and makes the select area tappable; hideDelete
             * reverses both.
             */
            public void showDelete() {
                ObjectAnimator.ofFloat(contentLayout, "translationX", 0, editOffset).start();
                deleteLayout.setClickable(true);
            }

            public void hideDelete() {
                ObjectAnimator.ofFloat(contentLayout, "translationX", editOffset, 0).start();
                deleteLayout.setClickable(false);
            }
        }

        public class FootViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progress;
            public TextView footer;

            public FootViewHolder(View itemView) {
                super(itemView);
                // Gives the footer a fixed background colour and binds its spinner and text.
                itemView.setBackgroundColor(ContextCompat.getColor(MinePostsActivity.this, R.color.bg_ebebeb));
                progress = ButterKnife.findById(itemView, R.id.refresh_load_footer_progress);
                footer = ButterKnife.findById(itemView, R.id.refresh_load_footer_text);
            }
        }
    }

    //Loading
    public static final int LOAD_STATE_IDLE = 0;
    /**
     * Values for loadState: the scroll listener reads them, the reply handlers set them, and the
     * footer binding shows them.
     */
    public static final int LOAD_STATE_LOADING = 1;
    public static final int LOAD_STATE_COMPLETE = 2;
    public static final int LOAD_STATE_FAILURE = 3;
    public static final int LOAD_STATE_SUCCESS = 4;

    //Fail types
    private static final int GET_POSTS_FAIL_BELOW_STATE_SUCESS = 1;
    /**
     * Failure kinds passed to getPostsFail; each picks the message shown in the empty view.
     */
    private static final int GET_POSTS_FAIL_FOR_ANY_REASON = 2;
    private static final int GET_POSTS_FAIL_FOR_CONNECTION = 3;
}
