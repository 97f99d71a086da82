package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for XRecyclerView: a RecyclerView that wraps its adapter with header rows and a
 * LoadingMoreFooter row. When scrolling stops with the footer in view it asks its LoadingListener
 * for the next page (until setNoMore), a pull down at the top asks for a refresh, and an empty
 * view replaces the list while the adapter has no rows.
 */
public class XRecyclerView extends RecyclerView {
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private final List<View> headers = new ArrayList<>();
    private final LoadingMoreFooter footer;
    private final WrapAdapter wrap = new WrapAdapter();
    private Adapter inner;
    private View emptyView;
    private LoadingListener listener;
    private boolean pullRefreshEnabled = true, loadingMoreEnabled = true, loading, noMore, downAtTop;
    private float downY;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrap.notifyDataSetChanged();
            checkEmpty();
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            wrap.notifyItemRangeChanged(start + headers.size(), count, payload);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            wrap.notifyItemRangeInserted(start + headers.size(), count);
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            wrap.notifyItemRangeRemoved(start + headers.size(), count);
            checkEmpty();
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            wrap.notifyDataSetChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new LoadingMoreFooter(context);
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        wrap.notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        loading = false;
        footer.setState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadMoreComplete();
    }

    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headers.add(view);
        wrap.notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    private void checkEmpty() {
        if (emptyView != null && inner != null) {
            boolean empty = inner.getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (inner != null) inner.unregisterAdapterDataObserver(observer);
        inner = adapter;
        adapter.registerAdapterDataObserver(observer);
        super.setAdapter(wrap);
        checkEmpty();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && listener != null && loadingMoreEnabled && !loading && !noMore
                && inner != null && inner.getItemCount() > 0 && getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= wrap.getItemCount() - 1) {
            loading = true;
            footer.setState(LoadingMoreFooter.STATE_LOADING);
            listener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downAtTop = !canScrollVertically(-1);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnabled && listener != null
                && downAtTop && ev.getY() - downY > getHeight() / 5f) {
            // A refresh is asked for only when the finger lifts more than a fifth of the view's
            // height below where it went down at the top, and no refresh header row is shown.
            // XRecyclerView instead shows a pull-to-refresh header that follows the finger.
            listener.onRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return headers.size() + (inner == null ? 0 : inner.getItemCount()) + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) return TYPE_FOOTER + 1 + position;
            position -= headers.size();
            return inner != null && position < inner.getItemCount() ? inner.getItemViewType(position) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            if (type == TYPE_FOOTER) return new ViewHolder(footer) {};
            if (type <= TYPE_FOOTER + headers.size()) return new ViewHolder(headers.get(type - TYPE_FOOTER - 1)) {};
            return inner.onCreateViewHolder(parent, type);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            position -= headers.size();
            if (inner != null && position >= 0 && position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position, payloads);
            }
        }
    }
}
