/*
 * Shows the posts of one category as a paged list made of a header row, pinned posts, ordinary
 * posts and a footer that reports the load state. requestPosts builds a POST request. Its callback
 * parses the JSON, splits each page into the pinned and ordinary lists and moves loadState. The
 * scroll listener reads loadState to decide whether to fetch more, and the footer reads it to show
 * progress or a retry button. A pull-to-refresh or a result from the post editor resends page 1,
 * and while the refresh spinner shows, the response replaces both lists instead of appending to
 * them. The category extra must be in the launching intent, because onCreate dereferences it
 * immediately.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.y_spitslot.classes.SpitslotChildCategory;
import com.teldavik.teldavik.model.y_spitslot.posts.SpitslotPost;
import com.teldavik.teldavik.model.y_spitslot.posts.SpitslotPostData;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.EmojiUtil;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;

import cz.msebera.android.httpclient.Header;

import java.util.LinkedList;
import java.util.List;

/**
 * 吐槽列表
 */
public class Y_SpitslotActivity extends BaseActivity {

    /**
     * Paging states kept in loadState. IDLE and LOADING show the spinner footer, COMPLETE ends
     * paging, FAILURE turns the footer into a retry button, and SUCCESS means the last page was
     * full, so another page may exist.
     */
    public static final int LOAD_STATE_IDLE = 0;
    public static final int LOAD_STATE_LOADING = 1;
    public static final int LOAD_STATE_COMPLETE = 2;
    public static final int LOAD_STATE_FAILURE = 3;
    public static final int LOAD_STATE_SUCCESS = 4;

    /**
     * Key of the category parcelable in the launching intent; onCreate reads it with the same
     * literal string.
     */
    public static final String CATEGORY_DATA = "y_category_data";

    /**
     * Category from the intent. Its id is sent as classicId and handed to the editor, and its name
     * and image fill the title and the header row.
     */
    private SpitslotChildCategory category;
    /**
     * Last parsed response, kept even when its page is not used; the header row reads its
     * feedbackNum.
     */
    private SpitslotPost post;
    /**
     * Pinned posts (is_top "1") and ordinary posts, in arrival order. The adapter places pinned
     * ones first, so every row index depends on both sizes.
     */
    private List<SpitslotPostData> topPost;
    private List<SpitslotPostData> commonPost;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by a pull or an editor result. It makes the next request ask for page 1 and is cleared
     * as soon as that request is built. Whether the response replaces the lists is decided by the
     * spinner state, not by this flag.
     */
    private boolean swipeRefresh;
    private RecyclerView recyclerView;
    private Y_RecyclerAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Holds one of the LOAD_STATE constants and is shared by the scroll listener, the response
     * callbacks and the footer binding.
     */
    private int loadState;
    /**
     * Next 1-based page to request. It advances only on a status 0 page, so a retry after a
     * failure asks for the same page again.
     */
    private int pageIndex;
    private int pageSize;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spitslot);
        // The extra is required, because category.name is dereferenced on the next line.
        category = getIntent().getParcelableExtra("y_category_data");
        setTitle(category.name);
        requestBackButton();
        requestTextRight("发帖", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否登录过
                if (SpUtil.getBoolean(ApiConstants.IS_LOGIN)) {
                    Intent intent = new Intent(Y_SpitslotActivity.this, Y_EditPostActivity.class);
                    Log.i("spitslot_debug", "classicId === " + category.id);
                    intent.putExtra("category_id", category.id);
                    // Request code 10086 is matched in onActivityResult, which reloads page 1 when
                    // the editor returns result 10010.
                    startActivityForResult(intent, 10086);
                }else{
                    Intent intent = new Intent(Y_SpitslotActivity.this,LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        initView();
        // Creates the lists and paging values. The scroll listener and the adapter read them only
        // once the view is laid out, which comes after onCreate returns.
        initRequestParams();

    }

    /**
    * 初始化view
    * */
    private void initView() {
        // IDLE lets the scroll listener fetch the first page. With both lists empty there are two
        // rows, the footer sits at position 1, and once it is the last visible row the listener
        // requests page 1.
        loadState = LOAD_STATE_IDLE;
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_spitslot_swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.activity_spitslot_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Y_RecyclerAdapter();
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag makes requestPosts send page 1. The spinner that the layout shows
                // during the pull is what makes onSuccess clear and refill the lists.
                swipeRefresh = true;
                requestPosts();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skips while a request is out or after the last page, so scrolling does not stack
                // requests. IDLE, SUCCESS and FAILURE all pass, so reaching the footer after a
                // failure also retries.
                if (loadState != LOAD_STATE_LOADING && loadState != LOAD_STATE_COMPLETE) {
                    int pos = layoutManager.findLastVisibleItemPosition();
                    // Footer position, the last index of getItemCount. Example: 3 pinned and 17
                    // ordinary posts put the footer at 21 out of 22 rows.
                    int totalItem = topPost.size() + commonPost.size() + 1;
                    if (pos == totalItem) {
                        requestPosts();
                        // Set after sending. The response callback runs after this listener
                        // returns, so it still sees LOADING and appends the page.
                        loadState = LOAD_STATE_LOADING;
                    }
                }

            }
        });

    }

    /**
    * 请求帖子数据
    * */
    private void requestPosts() {
        // Starts from the shared parameters built by GeneralUtil, then adds the category id and
        // the paging values.
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("classicId",category.id);
        params.put("pageIndex", "" + pageIndex);
        // A refresh overrides the sent page to 1, while the pageIndex field stays unchanged until
        // the response resets it.
        if(swipeRefresh){
            params.put("pageIndex","1");
            swipeRefresh = false;
        }
        params.put("pageSize", "" + pageSize);

        AsyncHttpClientHelper.createInstance().post(ApiConstants.SPITSLOT_LIST_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson gson = new Gson();
                try {
                    post = gson.fromJson(new String(bytes), SpitslotPost.class);
                } catch (Exception e) {
                    // An unparsable body stops the refresh spinner and turns a pending page load
                    // into the retry footer. The lists stay as they were.
                    if(loadState == LOAD_STATE_LOADING){
                        loadState = LOAD_STATE_FAILURE;
                        adapter.notifyDataSetChanged();
                    }
                    if(swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    return;
                }

                // A showing spinner marks this response as a refresh, from a pull or an editor
                // result. A non-zero status keeps the current lists and state and only toasts the
                // server message.
                if(swipeRefreshLayout.isRefreshing()){
                    if(post.status != 0){
                        Toast.makeText(Y_SpitslotActivity.this,post.message,Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    // On status 0 the lists are emptied, and the state is forced to LOADING with
                    // pageIndex 1. The block below then appends this page as the first one and
                    // moves pageIndex to 2.
                    topPost.clear();
                    commonPost.clear();
                    loadState = LOAD_STATE_LOADING;
                    pageIndex = 1;
                    swipeRefreshLayout.setRefreshing(false);
                }

                if(loadState == LOAD_STATE_LOADING){
                    Log.i("spitslot_debug","LOAD_STATE_LOADING.... status = " + post.status);
                    if(post.status == 0){
                        pageIndex++;
                        // A short page ends paging. With pageSize 20, a page of 20 posts gives
                        // SUCCESS and more can be fetched, while a page of 7 posts gives COMPLETE
                        // and the footer shows that there are no more posts.
                        if(post.data.length < pageSize){
                            loadState = LOAD_STATE_COMPLETE;
                        }else{
                            loadState = LOAD_STATE_SUCCESS;
                        }
                        for(SpitslotPostData data : post.data){
                            // The pinned flag is compared as the string "1"; any other value sends
                            // the post to the ordinary list.
                            if(data.is_top.equals("1")){
                                topPost.add(data);
                            }else {
                                commonPost.add(data);
                            }
                        }
                    }else if(post.status == 49 || post.status == 41){
                        loadState = LOAD_STATE_COMPLETE;
                    }else{
                        loadState = LOAD_STATE_FAILURE;
                    }
                }
                // Runs even when the page was not used because the state was not LOADING, which
                // still refreshes the header's post count from the new post.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Network or HTTP failure. A pending page load becomes the retry footer, and a
                // refresh only stops its spinner and toasts, leaving the lists, pageIndex and
                // loadState as they were.
                if(loadState == LOAD_STATE_LOADING){
                    loadState = LOAD_STATE_FAILURE;
                    adapter.notifyDataSetChanged();
                }
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(Y_SpitslotActivity.this,"加载失败",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
    * 初始化变量
    * */
    private void initRequestParams(){
        topPost = new LinkedList<>();
        commonPost = new LinkedList<>();
        pageIndex = 1;
        // Also the threshold for a short page in onSuccess, so changing it changes when paging
        // stops.
        pageSize = 20;
    }

    /**
     * Rows are ordered as the header at position 0, then pinned posts, then ordinary posts, then
     * one footer.
     */
    private class Y_RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
         */
        private final int titleType = 0;
        private final int topType = 1;
        private final int commonType = 2;
        private final int footerType = 3;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View view;
            TypedValue typedValue = new TypedValue();
            // Resolves the theme's selectableItemBackground so post and footer rows show touch
            // feedback; the header row is left without it.
            getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            switch (viewType) {
                case titleType:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spitslot_activity_recycler_title, parent, false);
                    holder = new TitleViewHolder(view);
                    break;
                case topType:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spitslot_activity_recycler_top, parent, false);
                    view.setBackgroundResource(typedValue.resourceId);
                    holder = new TopViewHolder(view);
                    break;
                case commonType:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spitslot_activity_recycler_common, parent, false);
                    view.setBackgroundResource(typedValue.resourceId);
                    holder = new CommonViewHolder(view);
                    break;
                case footerType:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_footer, parent, false);
                    view.setBackgroundResource(typedValue.resourceId);
                    holder = new FootViewHolder(view);
                    break;
                default:
                    break;
            }
            return holder;
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            //仅显示数据的标题显示的位置也需要加1
            int pos = position -1;
            // Positions are offset by one for the header. Pinned rows use position - 1, and
            // ordinary rows use position - 1 - topPost.size().
            switch (getItemViewType(position)) {
                case titleType:
                    // The header is filled only once a response has been parsed; before that it
                    // keeps what bindData set at creation.
                    if(post != null){
                        TitleViewHolder title = (TitleViewHolder) holder;
                        if (category != null) {
                            title.categoryName.setText(category.name);
                        }
                        if (post != null) {
                            title.postCount.setText("帖子数：" + post.feedbackNum);
                        }
                    }
                    break;
                case topType:
                    TopViewHolder topViewHolder = (TopViewHolder) holder;
                    topViewHolder.itemView.setClickable(true);

                    topViewHolder.topTitle.setText(EmojiUtil.parseEmoji(Y_SpitslotActivity.this,topPost.get(position - 1).title));
                    //TopViewHolder点击事件
                    topViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i("spitslot_debug","顶置点击事件");
                            //启动事件
                            Intent intent = new Intent(Y_SpitslotActivity.this,Y_PostActivity.class);
                            // Passes the whole SpitslotPostData. The captured position matches
                            // because notifyDataSetChanged rebinds every row after each list
                            // change.
                            intent.putExtra("post_content_and_reply",topPost.get(position - 1));
                            startActivity(intent);
                        }
                    });
                    break;
                case commonType:
                    final CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
                    commonViewHolder.itemView.setClickable(true);
                    // Example: with 2 pinned posts, the row at position 5 shows commonPost index
                    // 2.
                    commonViewHolder.userName.setText(commonPost.get(position - 1 - topPost.size()).nick_name);
                    commonViewHolder.userTime.setText(commonPost.get(position - 1 - topPost.size()).create_time);
                    commonViewHolder.replyCount.setText(commonPost.get(position - 1 - topPost.size()).comment_count);
                    commonViewHolder.postTitle.setText(commonPost.get(position - 1 - topPost.size()).title);
                    commonViewHolder.postContent.setText(EmojiUtil.parseEmoji(Y_SpitslotActivity.this,commonPost.get(position - 1 - topPost.size()).content));
                    //如果标题为空就不显示
                    if(GeneralUtil.isEmpty(commonViewHolder.postTitle.getText().toString())){
                        commonViewHolder.postTitle.setVisibility(View.GONE);
                    }else{
                        commonViewHolder.postTitle.setVisibility(View.VISIBLE);
                    }
                    //如果内容为空就不显示
                    if(GeneralUtil.isEmpty(commonViewHolder.postContent.getText().toString())){
                        commonViewHolder.postContent.setVisibility(View.GONE);
                    }else{
                        commonViewHolder.postContent.setVisibility(View.VISIBLE);
                    }
                    //显示图片
                    commonViewHolder.imageContainer.removeAllViews();
                    commonViewHolder.imageContainer.setVisibility(View.GONE);
                    if(commonPost.get(position - 1 - topPost.size()).image != null ){
                        for(String url : commonPost.get(position - 1 - topPost.size()).image){
                            final ImageView imageView = new ImageView(Y_SpitslotActivity.this);
                            // Each thumbnail is a 105dp square with a 7dp left margin,
                            // center-cropped and added in URL order.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(GeneralUtil.dip2px(Y_SpitslotActivity.this,105),GeneralUtil.dip2px(Y_SpitslotActivity.this,105));
                            lp.leftMargin = GeneralUtil.dip2px(Y_SpitslotActivity.this,7);
                            imageView.setLayoutParams(lp);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            commonViewHolder.imageContainer.addView(imageView);

                            Glide.with(Y_SpitslotActivity.this).load(url).asBitmap().into(new BitmapImageViewTarget(imageView){
                                @Override
                                protected void setResource(Bitmap resource) {
                                    imageView.setImageBitmap(resource);
                                    // The container is shown only once a bitmap arrives, so a post
                                    // whose images never load keeps it hidden.
                                    commonViewHolder.imageContainer.setVisibility(View.VISIBLE);
                                    super.setResource(resource);
                                }
                            });
                        }

                    }
                    //显示头像
                    Glide.with(Y_SpitslotActivity.this).load(commonPost.get(position - 1 - topPost.size()).avatar)
                            .placeholder(R.drawable.spitslot_default_avatar).error(R.drawable.spitslot_default_avatar).into(commonViewHolder.userImage);

                    //CommonViewHolder点击事件
                    commonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("spitslot_debug", "帖子点击事件");
                            //启动事件
                            Intent intent = new Intent(Y_SpitslotActivity.this, Y_PostActivity.class);
                            //这里传递的是整个postData
                            intent.putExtra("post_content_and_reply", commonPost.get(position - 1 - topPost.size()));
                            startActivity(intent);
                        }
                    });
                    break;
                case footerType:
                    final FootViewHolder fh = (FootViewHolder) holder;
                    // The footer text follows loadState at bind time, and every state change above
                    // calls notifyDataSetChanged to rebind it.
                    switch (loadState) {
                        case LOAD_STATE_IDLE:
                        case LOAD_STATE_LOADING:
                            fh.progress.setVisibility(View.VISIBLE);        //显示进度圈
                            fh.footer.setText("正在加载");
                            fh.itemView.setClickable(false);
                            break;
                        case LOAD_STATE_COMPLETE:
                            fh.progress.setVisibility(View.GONE);
                            fh.footer.setText("没有更多帖子了");
                            fh.itemView.setClickable(false);
                            break;
                        case LOAD_STATE_FAILURE:
                            fh.progress.setVisibility(View.GONE);
                            fh.footer.setText("加载失败,点击重新加载");
                            fh.itemView.setClickable(true);
                            // The retry resends the current pageIndex, which a failure leaves
                            // unchanged, so the same page is requested again.
                            fh.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //重新请求数据
                                    requestPosts();
                                    loadState = LOAD_STATE_LOADING;
                                    // The rebind switches the footer to the spinner text at once,
                                    // before the response arrives.
                                    adapter.notifyDataSetChanged();
                                    fh.itemView.setClickable(false);
                                }
                            });
                            break;
                        // SUCCESS lands here. Nothing is reset, so the footer keeps whatever it
                        // showed at its last bind.
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public int getItemCount() {
            // Pinned plus ordinary posts plus the header and the footer, so a list with no posts
            // still has 2 rows.
            return topPost.size() + commonPost.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Example with 2 pinned and 3 ordinary posts: position 0 is the header, 1 and 2 are
            // pinned, 3 to 5 are ordinary, and 6 is the footer.
            int type = position == 0 ? titleType :
                    position < topPost.size() + 1 ? topType :
                            position < topPost.size() + 1 + commonPost.size() ? commonType : footerType;
            return type;
        }

        private class TitleViewHolder extends RecyclerView.ViewHolder {
            private ImageView categoryImage;
            private TextView categoryName;
            private TextView postCount;

            public TitleViewHolder(View itemView) {
                super(itemView);
                categoryImage = (ImageView) itemView.findViewById(R.id.item_spitslot_title_image);
                categoryName = (TextView) itemView.findViewById(R.id.item_spitslot_title_name);
                postCount = (TextView) itemView.findViewById(R.id.item_spitslot_title_count);
                // Filled at creation. The category image is loaded only here, while
                // onBindViewHolder later refreshes just the name and the count.
                bindData();
            }

            private void bindData() {
                if (category != null) {
                    categoryName.setText(category.name);
                }
                if (post != null) {
                    postCount.setText("帖子数：" + post.feedbackNum);
                }
                //设置图片框
                if(category != null){
                    // The image is scaled to 50dp square, and the no-loading drawable is shown
                    // while it loads and on error.
                    Glide.with(Y_SpitslotActivity.this).load(category.image).placeholder(R.drawable.spitlots_no_loading)
                            .override(GeneralUtil.dip2px(Y_SpitslotActivity.this,50),GeneralUtil.dip2px(Y_SpitslotActivity.this,50))
                            .error(R.drawable.spitlots_no_loading).into(categoryImage);
                }
            }
        }

        private class TopViewHolder extends RecyclerView.ViewHolder {
            private TextView topTitle;

            public TopViewHolder(View itemView) {
                super(itemView);
                topTitle = (TextView) itemView.findViewById(R.id.item_spitslot_top_name);
            }
        }

        private class CommonViewHolder extends RecyclerView.ViewHolder {
            private ImageView userImage;
            private TextView userName;
            private TextView userTime;
            private TextView replyCount;
            private TextView postTitle;
            private TextView postContent;
            private LinearLayout imageContainer;

            public CommonViewHolder(View itemView) {
                super(itemView);
                userImage = (ImageView) itemView.findViewById(R.id.item_spitslot_common_user_image);
                userName = (TextView) itemView.findViewById(R.id.item_spitslot_common_user_name);
                userTime = (TextView) itemView.findViewById(R.id.item_spitslot_common_user_time);
                replyCount = (TextView) itemView.findViewById(R.id.item_spitslot_common_reply);
                postTitle = (TextView) itemView.findViewById(R.id.item_spitslot_common_title);
                postContent = (TextView) itemView.findViewById(R.id.item_spitslot_common_content);
                imageContainer = (LinearLayout)itemView.findViewById(R.id.spitslot_item_image_container);
            }
        }

        public class FootViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progress;
            public TextView footer;

            public FootViewHolder(View view) {
                super(view);
                progress = (ProgressBar) view.findViewById(R.id.refresh_load_footer_progress);
                footer = (TextView) view.findViewById(R.id.refresh_load_footer_text);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the editor launched with 10086 and returning 10010 triggers a reload.
        if(requestCode == 10086 && resultCode == 10010){
            swipeRefresh = true;
            // setRefreshing(true) shows the spinner without calling the refresh listener, so the
            // flag is set here by hand. The showing spinner is what makes onSuccess replace the
            // lists.
            swipeRefreshLayout.setRefreshing(true);
            requestPosts();
        }
    }

}
