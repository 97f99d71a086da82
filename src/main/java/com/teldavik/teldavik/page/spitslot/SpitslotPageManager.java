/*
 * Keeps one SpitslotPage per category position in an LRU cache and tracks the last page looked up
 * as currentPage. Every page counts 512 KB against a 4 MB limit, so at most eight pages are kept
 * at once. A miss builds the page from the category at that index in helpCategory.data. onSelect
 * and forceRequestPosts look the page up through getPage first, so they act on that position's
 * page.
 */
package com.teldavik.teldavik.page.spitslot;

import android.content.Context;
import android.util.LruCache;
import android.view.View;

import com.teldavik.teldavik.YApp;

public class SpitslotPageManager {
    public static SpitslotPageManager instance = null;
    private PageCache pageCache = null;
    private Context context = null;

    private SpitslotPage currentPage = null;

    private SpitslotPageManager(Context context) {
        this.context = context;
        pageCache = new PageCache(1024 * 4 * 1024);

    }

    /**
     * Only the context from the first call is kept.
     */
    public static synchronized SpitslotPageManager getInstance(Context context) {
        if (instance == null) {
            instance = new SpitslotPageManager(context);
        }
        return instance;
    }

    public View getPage(int position) {
        if (pageCache == null) {
            pageCache = new PageCache(1024 * 4 * 1024);
        }
        currentPage = pageCache.get(position);

        if (currentPage == null) {
            return null;
        } else {

            return currentPage.onPreload();
        }
    }

    public void onSelect(int position) {
        getPage(position);
        currentPage.onSelected();
    }

    public void forceRequestPosts(int position) {
        getPage(position);
        currentPage.forceSwipeRefresh();
    }

    public void clearAll() {
        if (pageCache != null) {
            if (pageCache.size() > 0) {
                pageCache.evictAll();
            }
            // The next getPage call builds a fresh cache, so cleared pages are created again on
            // demand.
            pageCache = null;
        }
    }

    private class PageCache extends LruCache<Integer, SpitslotPage> {

        public PageCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(Integer key, SpitslotPage spitslotPage) {
            return 512 * 1024;
        }

        @Override
        protected SpitslotPage create(Integer key) {
            SpitslotPage newPage = new SpitslotPage(context,
                    YApp.getInstance().helpCategory.data[key]);
            return newPage;
        }

    }
}
