package com.teldavik.teldavik.view.recycleview;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * RecyclerView adapter whose rows hold a SwipeLayout; the rows register their layouts with
 * mItemManger, which finds and closes the open ones.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public final ItemManger mItemManger = new ItemManger();

    /** Id of the SwipeLayout in the row at this position. */
    public abstract int getSwipeLayoutResourceId(int position);

    public static class ItemManger {
        public final Set<SwipeLayout> mShownLayouts = new HashSet<>();

        public List<SwipeLayout> getOpenItems() {
            List<SwipeLayout> open = new ArrayList<>();
            for (SwipeLayout layout : mShownLayouts) {
                if (layout.isOpen()) {
                    open.add(layout);
                }
            }
            return open;
        }

        public void closeAllItems() {
            for (SwipeLayout layout : mShownLayouts) {
                layout.close();
            }
        }

        public void removeShownLayouts(SwipeLayout layout) {
            mShownLayouts.remove(layout);
        }
    }
}
