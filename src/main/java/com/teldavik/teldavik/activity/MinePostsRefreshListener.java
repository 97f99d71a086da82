/*
 * Connects a SwipeRefreshLayout pull-to-refresh gesture to MinePostsActivity: each onRefresh call
 * triggers requestMyPosts on the activity bound in create.
 */
package com.teldavik.teldavik.activity;

import android.support.v4.widget.SwipeRefreshLayout;

final class MinePostsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final MinePostsActivity activity;

    private MinePostsRefreshListener(MinePostsActivity activity) {
        this.activity = activity;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(MinePostsActivity activity) {
        return new MinePostsRefreshListener(activity);
    }

    @Override
    public void onRefresh() {
        // This listener does not call setRefreshing(false) itself.
        activity.requestMyPosts();
    }
}
