/*
 * Shows a paged list of score videos fetched through YWS.getService().videoList with type "2",
 * thirty items per page and a switch value read from SpUtil under the current user's key. initData
 * builds the XRecyclerView and its adapter, then issues the first request. Each load-more raises
 * pageIndex and requests the next page, which is appended to items. Responses are observed on the
 * main thread, where showPage picks between the empty view, appending, or marking the end of the
 * list.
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

public class ScoreViewAllFragment extends BaseFragment {


    private TeldavikApi teldavikApi;

    public Items items;
    public MultiTypeAdapter adapter;
    public ScoreVideoNoStarViewProvider scoreVideoNoStarViewProvider;

    public LinearLayout ll;

    XRecyclerView recyclerView;
    public int pageSize = 1;
    /**
     * Current page; it starts at 0 only until the first request(true) resets it to 1.
     */
    public int pageIndex;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.recyclerview_video);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        creatView();
    }

    public void creatView(){
        ll = (LinearLayout) find(mRootView,R.id.ll);
        teldavikApi = YWS.getService();
        recyclerView = (XRecyclerView) find(mRootView, R.id.xrecyclerview_video);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        scoreVideoNoStarViewProvider = new ScoreVideoNoStarViewProvider(getContext(), adapter);
        adapter.register(ScoreVideoNoStar.Data.class, scoreVideoNoStarViewProvider);
        recyclerView.setAdapter(adapter);
        // Only load-more drives paging here; pull-to-refresh is off and onRefresh is left empty.
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Raised before the request and lowered again if the request fails, so a failed
                // page is retried on the next load-more.
                pageIndex++;
                request(false);
            }
        });
        request(true);
    }
    /**
     * With clear true the list is emptied and paging restarts at page 1; with false the current
     * pageIndex, already raised by onLoadMore, is fetched and appended. Nothing is requested
     * before creatView has created items.
     */
    public void request(boolean clear) {
        if (items != null) {
            if (clear) {
                items.clear();
                pageIndex = 1;
            }
            // Page number and page size are sent as strings; the switch value comes from
            // preferences under the user id joined with a fixed suffix.
            YWS.getService().videoList(
                    "2", SpUtil.getString(YApp.userId + "rl_switch_slideswitch"), pageIndex + "", "30").
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // From page 3, a load-more asks for page 4; on failure pageIndex goes
                            // back to 3, so the next load-more asks for 4 again. Page 1 is never
                            // lowered.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            // Ends the footer's loading state so another load-more can start.
                            recyclerView.loadMoreComplete();
                        }

                        @Override
                        public void onNext(Object o) {
                            // The raw Observer receives Object, which is cast to the type
                            // videoList emits.
                            ScoreVideoNoStar scoreVideoNoStar = (ScoreVideoNoStar) o;
                            showPage(scoreVideoNoStar);
                        }

                        public void showPage(ScoreVideoNoStar scoreVideoNoStar) {
                            // An empty first page means there are no videos at all, so the layout
                            // ll is shown as the empty view.
                            if (scoreVideoNoStar.data.size()==0&&pageIndex==1){
                                recyclerView.setEmptyView(ll);
                                adapter.notifyDataSetChanged();
                            }else if (scoreVideoNoStar.data.size()!=0){
                                items.addAll(scoreVideoNoStar.data);
                                adapter.notifyDataSetChanged();
                                recyclerView.loadMoreComplete();
                            }else {
                                recyclerView.setNoMore(true);
                                // Takes the footer as the list's last child and its child at index
                                // 1 as the label; the text is set only when that child is a
                                // TextView.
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
