/*
 * Shows another paged list of score videos, requested through the TeldavikApi from
 * YWS.getService() with type "0", thirty per page and the user's switch value from SpUtil.
 * initData binds the list from R.layout.recyclerview and fires the first request. Each load-more
 * raises pageIndex and appends the next page on the main thread, where showPage chooses between
 * the empty view, appending and the end-of-list footer.
 */
package com.teldavik.teldavik.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.YWS;
import com.teldavik.teldavik.api.TeldavikApi;
import com.teldavik.teldavik.model.ScoreVideoNoStar;
import com.teldavik.teldavik.model.ScoreVideoNoStarViewProvider;
import com.teldavik.teldavik.utils.SpUtil;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Same paging as ScoreViewAllFragment, but with type "0". An error lowers the raised page again
 * and ends the load-more.
 */
public class ScoreViewNoStarFragment extends BaseFragment {
    private TeldavikApi teldavikApi;
    public Items items;
    public MultiTypeAdapter adapter;
    public ScoreVideoNoStarViewProvider scoreVideoNoStarViewProvider;
    public LinearLayout ll;

    XRecyclerView recyclerView;
/**
 * Starts at 1 and is reset to 1 by every request(true), so the first load-more asks for page 2.
 */
public int pageIndex=1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.recyclerview);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        creatView();
    }

    public void creatView(){
        ll = (LinearLayout) find(mRootView,R.id.ll);
        recyclerView = (XRecyclerView) find(mRootView, R.id.xrecyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        scoreVideoNoStarViewProvider = new ScoreVideoNoStarViewProvider(getContext(), adapter);
        adapter.register(ScoreVideoNoStar.Data.class, scoreVideoNoStarViewProvider);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is disabled; only the footer's load-more drives paging.
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Raised before the call so request sends the next page number, for example moving
                // from 2 to 3.
                pageIndex++;
                request(false);
            }
        });
        // Must be assigned before request(true), since request reads this field rather than
        // calling YWS.getService() again.
        teldavikApi = YWS.getService();
        request(true);
    }
    /**
     * Clearing resets the list and paging to page 1; otherwise the current pageIndex is fetched
     * and appended. Does nothing until creatView has made items.
     */
    public void request(boolean clear) {

        if (items != null) {
            if (clear) {
                items.clear();
                pageIndex = 1;
            }
            // The switch value is read from preferences under the user id plus a fixed suffix;
            // page number and page size go as strings.
            teldavikApi.videoList("0", SpUtil.getString(YApp.userId + "rl_switch_slideswitch"), pageIndex + "", "30").
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error is not logged here; page 1 is never lowered, so a failed
                            // first page leaves pageIndex at 1.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            // Resets the footer so another load-more can fire.
                            recyclerView.loadMoreComplete();
                        }

                        @Override
                        public void onNext(Object o) {
                                // The raw Observer receives Object, cast to the response type of
                                // videoList.
                                ScoreVideoNoStar scoreVideoNoStar = (ScoreVideoNoStar) o;
                                showPage(scoreVideoNoStar);
                        }

                        public void showPage(ScoreVideoNoStar scoreVideoNoStar) {
                            // No data on page 1 means nothing to show, so ll becomes the empty
                            // view.
                            if (scoreVideoNoStar.data.size()==0&&pageIndex==1){
                                recyclerView.setEmptyView(ll);
                                adapter.notifyDataSetChanged();
                            }else if (scoreVideoNoStar.data.size()!=0){
                                items.addAll(scoreVideoNoStar.data);
                                adapter.notifyDataSetChanged();
                                recyclerView.loadMoreComplete();
                            }else {
                                recyclerView.setNoMore(true);
                                // Relies on the footer being the list's last child; its child at
                                // index 1 gets the end text only when it is a TextView.
                                if (((LoadingMoreFooter)recyclerView.getChildAt(recyclerView.getChildCount()-1)).getChildAt(1) instanceof TextView){
                                    ((TextView)((LoadingMoreFooter)recyclerView.getChildAt(recyclerView.getChildCount()-1)).getChildAt(1)).setText("没有更多");
                                }
                                adapter.notifyDataSetChanged();
                            }

                        }

                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
