/*
 * Shows a book's rating stars and a paged comment list inside EBookDetailActivity, reading the
 * book id and bookDetail from that activity. A star click goes through commitCommentScore, a
 * per-user, per-book 500 ms throttle that records time and score in SpUtil and posts the score,
 * and then setStar repaints the five stars. Comments load five per page through getComment; its
 * callback appends to list, advances cpageIndex and sets loadState, which both the scroll listener
 * and the adapter's footer read. The adapter shows one row per comment plus a trailing footer
 * whose text follows loadState, and sendComment restarts paging from page one after a successful
 * post.
 */
package com.teldavik.teldavik.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.EBookDetailActivity;
import com.teldavik.teldavik.api.EbookRequst;
import com.teldavik.teldavik.ebook.model.BookComment;
import com.teldavik.teldavik.ebook.model.Common;
import com.teldavik.teldavik.model.Me;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MItemDecoration;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.view.CircleIcon;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * Must be hosted by EBookDetailActivity: several methods cast mActivity or getActivity() to it
 * without checking.
 */
public class EBookCommonFragment extends BaseFragment implements View.OnClickListener {
    public View rootView;

    //评分记录的 时间间隔
    private long timeInterval = 500;

    public static final String DATA_INFO = "VIDEO_DETAIL_DATA_INFO";

    /**
     * loadState starts at 0, LOAD_STATE_IDLE, because it is an int field that is not initialised.
     */
    private static final int LOAD_STATE_IDLE = 0;

    private static final int LOAD_STATE_LOADING = 1;

    private static final int LOAD_STATE_COMPLETE = 2;

    /**
     * LOAD_STATE_FAILURE is the only state that makes the footer clickable for a retry.
     */
    private static final int LOAD_STATE_FAILURE = 3;

    /**
     * SUCCESS means the last page was full (five items), so more may follow; COMPLETE means a
     * short, empty or rejected page stopped paging.
     */
    private static final int LOAD_STATE_SUCCESS = 4;

    public EBookConmmonAapter eBookConmmonAapter;

    /**
     * Last score chosen by a star click; the score request's success handler saves this field
     * rather than its own argument.
     */
    private int index;

    /**
     * Comments from all loaded pages in arrival order; its size also gives the footer's position
     * in the adapter.
     */
    public ArrayList<Common> list;
    private String face;
    private String uid;
    private String uname;

    /**
     * 评论的容器标签
     */
    public RecyclerView rv;
    /**
     * RecyclerView LayoutManager
     */
    LinearLayoutManager linearLayoutManager;

    /**
     * Next page to request, starting at 1; handleComments advances it after each successful
     * response and sendComment resets it.
     */
    public int cpageIndex = 1;


    /**
     * 各类控件、按钮 开始了。
     */
    private ImageView ib_bt1, ib_bt2, ib_bt3, ib_bt4, ib_bt5;
    private RelativeLayout rl_bt1, rl_bt2, rl_bt3, rl_bt4, rl_bt5;
    private TextView tv_bookdetail_comment_score;
    /**
     * 各类控件、按钮 结束了。
     */


    /**
     * 加载状态
     */
    private int loadState;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Skips BaseFragment's cached-root path, so each call inflates a new view, creates a new
        // list and adapter, and requests comments.
        return bindViews(inflater);
    }


    /**
     * 初始化控件组件。
     */
    private View bindViews(LayoutInflater inflater) {
        list = new ArrayList<>();
        rootView = inflater.inflate(R.layout.fragment_ebook_commons, null);
        ib_bt1 = (ImageView) rootView.findViewById(R.id.ib_bt1);
        ib_bt2 = (ImageView) rootView.findViewById(R.id.ib_bt2);
        ib_bt3 = (ImageView) rootView.findViewById(R.id.ib_bt3);
        ib_bt4 = (ImageView) rootView.findViewById(R.id.ib_bt4);
        ib_bt5 = (ImageView) rootView.findViewById(R.id.ib_bt5);
        rl_bt1 = (RelativeLayout) rootView.findViewById(R.id.rl_bt1);
        rl_bt2 = (RelativeLayout) rootView.findViewById(R.id.rl_bt2);
        rl_bt3 = (RelativeLayout) rootView.findViewById(R.id.rl_bt3);
        rl_bt4 = (RelativeLayout) rootView.findViewById(R.id.rl_bt4);
        rl_bt5 = (RelativeLayout) rootView.findViewById(R.id.rl_bt5);
        tv_bookdetail_comment_score = (TextView) rootView.findViewById(R.id.tv_bookdetail_comment_score);

        rl_bt1.setOnClickListener(this);
        rl_bt2.setOnClickListener(this);
        rl_bt3.setOnClickListener(this);
        rl_bt4.setOnClickListener(this);
        rl_bt5.setOnClickListener(this);
        // Restores the stored star count for this user and book, keyed by YApp.getUid() plus the
        // book id under "config"; a stored 0 shows five grey stars.
        setStar(SpUtil.getInt("config", YApp.getUid() + ((EBookDetailActivity) mActivity).id));

        rv = (RecyclerView) rootView.findViewById(R.id.commons);
        linearLayoutManager = new LinearLayoutManager(mActivity);
        rv.setLayoutManager(linearLayoutManager);
        rv.addItemDecoration(new MItemDecoration(mActivity, 1));
        eBookConmmonAapter = new EBookConmmonAapter();

        // The first page is requested even when bookDetail is null, but the adapter and the scroll
        // listener are attached only when it is set.
        getComment();
        if (((EBookDetailActivity) getActivity()).bookDetail != null) {
            rv.setAdapter(eBookConmmonAapter);
            // Runs on every scroll; another page is fetched when the footer row at position
            // list.size() is the last visible one and no load is running or finished, e.g. with 10
            // comments the footer is position 10.
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    //判断是否滚动到底部
                    if (loadState != LOAD_STATE_LOADING && loadState != LOAD_STATE_COMPLETE
                            && linearLayoutManager.findLastVisibleItemPosition() == list.size()) {
                        //加载更多
                        getComment();
                        // Set so that later scroll events skip while the request is in flight; the
                        // response callback replaces it.
                        loadState = LOAD_STATE_LOADING;
                    }
                }
            });
        }
        return rootView;
    }


    /**
     * 发送评论
     */
    public void sendComment(String message){
        // Posts the user's comment; on success paging restarts at page 1 with an emptied list, so
        // the comments are reloaded from the first page. Failures are ignored and the list is left
        // as it is.
        RequestParams params = getParam();
        params.put("ebookId",((EBookDetailActivity) mActivity).id);
        params.put("userId",SpUtil.getString("uid"));
        params.put("message",message);
        EbookRequst.addEbookComment(params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(ModelBase mb) {
                //评论成功，重新加载评论
                cpageIndex=1;
                list.clear();
                getComment();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });

    }

    /**
     * 评论的更新。
     */
    protected void getComment() {
        // Requests page cpageIndex with a fixed page size of 5, the same number handleComments
        // uses to decide whether another page exists.
        RequestParams requestParams = getParam();
        requestParams.put("ebookId", ((EBookDetailActivity) mActivity).id);
        requestParams.put("pageSize", 5 + "");
        requestParams.put("pageIndex", cpageIndex + "");
        EbookRequst.getEbookComment(requestParams, new TextHttpResponseHandler(BookComment.class) {

            @Override
            public void onSuccess(ModelBase mb) {
                handleComments((BookComment) mb);
            }

            public void handleComments(BookComment mb) {
                // The page advances even when data is null, so the next request asks for the
                // following page.
                cpageIndex++;
                if (mb.data != null) {
                    list.addAll(mb.data);
                }
                // A page shorter than five ends paging: 3 items give COMPLETE, while exactly 5
                // give SUCCESS and the footer keeps showing the loading text until a scroll
                // fetches the next page.
                if (mb.data == null || mb.data.size() < 5) {
                    loadState = LOAD_STATE_COMPLETE;
                } else {
                    loadState = LOAD_STATE_SUCCESS;
                }
                eBookConmmonAapter.notifyDataSetChanged();
            }

            @Override
            public void onStateNoSUCCESS(ModelBase mb) {
                // Responses delivered to onStateNoSUCCESS end paging like an empty page, with no
                // retry offered.
                loadState=LOAD_STATE_COMPLETE;
                eBookConmmonAapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A network failure switches the footer to its tap-to-retry text; cpageIndex is
                // unchanged, so the retry asks for the same page.
                loadState = LOAD_STATE_FAILURE;
                eBookConmmonAapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 各类按钮监听器 开始了。
     */

    @Override
    public void onClick(View v) {
        // Each star row submits its score and then sets index and repaints; a click within 500 ms
        // of the last accepted one for this user and book only shows a toast.
        switch (v.getId()) {
            case R.id.rl_bt1:
                if (commitCommentScore("1")) {
                    index = 1;
                    setStar(1);
                } else {
                    Toast.makeText(mActivity, "请不要频繁点击哟~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_bt2:
                if (commitCommentScore("2")) {
                    index = 2;
                    setStar(2);
                } else {
                    Toast.makeText(mActivity, "请不要频繁点击哟~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_bt3:
                if (commitCommentScore("3")) {
                    index = 3;
                    setStar(3);
                } else {
                    Toast.makeText(mActivity, "请不要频繁点击哟~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_bt4:
                if (commitCommentScore("4")) {
                    index = 4;
                    setStar(4);
                } else {
                    Toast.makeText(mActivity, "请不要频繁点击哟~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_bt5:
                if (commitCommentScore("5")) {
                    index = 5;
                    setStar(5);
                } else {
                    Toast.makeText(mActivity, "请不要频繁点击哟~", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 评分
     */
    private boolean commitCommentScore(String thisScore) {
        // Both keys join a prefix, YApp.getUid() and the book id, so the throttle time and the
        // saved score are kept per user and per book.
        final String BookDetailsLastCommentScore = "BookDetailsLastCommentScore" + YApp.getUid() + ((EBookDetailActivity) mActivity).id;
        final String BookDetailsLastCommentTime = "BookDetailsLastCommentTime" + YApp.getUid() + ((EBookDetailActivity) mActivity).id;
        long lastCommentTime = SpUtil.getLong(BookDetailsLastCommentTime);
        long thisCommentTime = System.currentTimeMillis();

        uid = SpUtil.getString("uid");
        face = SpUtil.getString("face");
        uname = SpUtil.getString("nickname");
        // Passes only when strictly more than 500 ms have elapsed: last 1000 and now 1500 give
        // 500, which is rejected; now 1501 passes.
        if ((thisCommentTime - lastCommentTime) > timeInterval) {
            //如果 时间差  大于 时间间隔 就可以评论。更新时间
            SpUtil.putLong(BookDetailsLastCommentTime, thisCommentTime);
            // Time and score are saved before the request is sent, so a failed request still
            // counts toward the throttle. Integer.valueOf only receives "1" to "5" from onClick.
            SpUtil.putInt(BookDetailsLastCommentScore, Integer.valueOf(thisScore));

            sendCommentScore(thisScore);
            return true;
        } else {
            //如果 时间差 小于等于 时间间隔 就不能评论。
            return false;
        }
    }

    /**
     * 提交评分,网络请求
     */
    private void sendCommentScore(String score) {
        // On success the value of index is stored under SpUtil.getUid() plus the book id; failures
        // are ignored, and the stars already show the new score.
        RequestParams params = getParam();
        params.put("ebookId", ((EBookDetailActivity) mActivity).id);
        params.put("score", score);
        EbookRequst.addEbookScore(params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(ModelBase mb) {
                //评分成功，保存分数
                SpUtil.putInt(SpUtil.getUid() + ((EBookDetailActivity) mActivity).id, index);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }


    /**
     * 设置星星样式。
     */
    private void setStar(int score) {
        // Paints the first score stars red and the rest grey and sets the label, e.g. 3 gives
        // three red, two grey and 3分. 0 shows all grey with 未评分, and any other value changes
        // nothing.
        switch (score) {
            case 0:
                ib_bt1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_grey));
                ib_bt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_grey));
                ib_bt3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_grey));
                ib_bt4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_grey));
                ib_bt5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_grey));
                tv_bookdetail_comment_score.setText("未评分");
                break;
            case 1:
                ib_bt1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_red));
                ib_bt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_grey));
                ib_bt3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_grey));
                ib_bt4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_grey));
                ib_bt5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_grey));
                tv_bookdetail_comment_score.setText("1分");
                break;
            case 2:
                ib_bt1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_red));
                ib_bt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_red));
                ib_bt3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_grey));
                ib_bt4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_grey));
                ib_bt5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_grey));
                tv_bookdetail_comment_score.setText("2分");
                break;
            case 3:
                ib_bt1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_red));
                ib_bt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_red));
                ib_bt3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_red));
                ib_bt4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_grey));
                ib_bt5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_grey));
                tv_bookdetail_comment_score.setText("3分");
                break;
            case 4:
                ib_bt1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_red));
                ib_bt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_red));
                ib_bt3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_red));
                ib_bt4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_red));
                ib_bt5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_grey));
                tv_bookdetail_comment_score.setText("4分");
                break;
            case 5:
                ib_bt1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_red));
                ib_bt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_red));
                ib_bt3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_red));
                ib_bt4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_red));
                ib_bt5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookcomment_star_red));
                tv_bookdetail_comment_score.setText("5分");
                break;
        }
    }
    /**
     * 各类按钮监听器 结束了。
     */


    /**
     * 评论的Adapter
     */
    public class EBookConmmonAapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        //评论布局
        private final int contentViewType = 2;
        //Footer的View布局
        private final int footerViewType = 3;


        /**
         * Only the two types returned by getItemViewType occur here; any other type would leave
         * holder null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {


                case contentViewType:
                    View view = View.inflate(parent.getContext(), R.layout.item_ebook_common, null);

                    holder = new CommentHolder(view);
                    break;
                case footerViewType:
                    View mFootView = View.inflate(parent.getContext(), R.layout.item_recycler_footer, null);
                    holder = new FooterHolder(mFootView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Comment rows map directly to list indices because the footer is always the last row.
            switch (getItemViewType(position)) {
                case contentViewType:


                    final CommentHolder commentHolder = (CommentHolder) holder;

                    Common common = list.get(position);
                    commentHolder.hostName.setText(common.nick_name + ":");
                    commentHolder.replyText.setText(common.message);
                    // Copies the comment's iden, label and avatar into a temporary Me, the form
                    // GeneralUtil.setIcon takes, to draw the avatar.
                    Me me = new Me();
                    me.iden=common.iden;
                    me.label=common.label;
                    me.avatar=common.avatar;
                    GeneralUtil.setIcon(getActivity(),me,commentHolder.avatar);

                    break;
                case footerViewType:

                    final FooterHolder footerHolder = (FooterHolder) holder;
                    // IDLE, LOADING and SUCCESS all show the spinner, since after a full page more
                    // may still arrive on scroll.
                    switch (loadState) {
                        case LOAD_STATE_IDLE:
                        case LOAD_STATE_LOADING:
                        case LOAD_STATE_SUCCESS:
                            footerHolder.progressBar.setVisibility(View.VISIBLE);
                            footerHolder.footerText.setVisibility(View.VISIBLE);
                            footerHolder.footerText.setText("正在加载...");
                            footerHolder.itemView.setClickable(false);
                            break;
                        case LOAD_STATE_COMPLETE:
                            footerHolder.progressBar.setVisibility(View.GONE);
                            footerHolder.footerText.setText("没有更多帖子了");
                            footerHolder.itemView.setClickable(false);
                            break;
                        case LOAD_STATE_FAILURE:
                            footerHolder.progressBar.setVisibility(View.GONE);
                            footerHolder.footerText.setText("加载失败,点击重新加载");
                            footerHolder.itemView.setClickable(true);
                            // Tapping requests the same page again, marks LOADING, rebinds so the
                            // footer shows the spinner, and turns off further taps.
                            footerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getComment();
                                    loadState = LOAD_STATE_LOADING;
                                    notifyDataSetChanged();
                                    footerHolder.itemView.setClickable(false);
                                }
                            });
                            break;
                    }
            }

        }

        @Override
        public int getItemCount() {
            // There is no footer when the list is empty, so nothing is shown; 7 comments give 8
            // items, with the footer at position 7.
            return list.size() == 0 ? 0 : list.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // 最后一项是Footer
            if (position == list.size()) {
                return footerViewType;
            } else {
                return contentViewType;
            }
        }

        /**
         * 评论
         */
        class CommentHolder extends RecyclerView.ViewHolder {
            CircleIcon avatar;
            TextView hostName;
            TextView replyText;

            public CommentHolder(View itemView) {
                super(itemView);
                avatar = (CircleIcon) itemView.findViewById(R.id.iv_comment_pic);
                hostName = (TextView) itemView.findViewById(R.id.tv_comment_host);
                replyText = (TextView) itemView.findViewById(R.id.tv_reply);

            }
        }

        class FooterHolder extends RecyclerView.ViewHolder {

            public ProgressBar progressBar;
            public TextView footerText;

            public FooterHolder(View itemView) {
                super(itemView);
                progressBar = (ProgressBar) itemView.findViewById(R.id.refresh_load_footer_progress);
                footerText = (TextView) itemView.findViewById(R.id.refresh_load_footer_text);
            }
        }
    }

}
