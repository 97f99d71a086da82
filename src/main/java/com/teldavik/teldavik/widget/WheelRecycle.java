package com.teldavik.teldavik.widget;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

public class WheelRecycle {

	private WheelView wheel;

	private List<View> items;

	private List<View> emptyItems;

	public WheelRecycle(WheelView wheel) {
		this.wheel = wheel;
	}

	/**
	 * Recycles the items of the layout that lie outside the given range
	 * 
	 * @param layout
	 *            the layout containing items
	 * @param firstItem
	 *            the number of first item in layout
	 * @param range
	 *            the range of items to keep
	 * @return the new number of the first item
	 */
	public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
		int index = firstItem;
		// i advances only when a view is kept, because removing shifts later children down; index
		// stays the item number of child i.
		for (int i = 0; i < layout.getChildCount();) {
			if (!range.contains(index)) {
				recycleView(layout.getChildAt(i), index);
				layout.removeViewAt(i);
				// Only removals at the head move the first item: first 5, range 6..8 returns 6.
				if (i == 0) { // first item
					firstItem++;
				}
			} else {
				i++; // go to next item
			}
			index++;
		}
		return firstItem;
	}

	/**
	 * Gets a recycled item view
	 * 
	 * @return the view or null if there are no recycled items
	 */
	public View getItem() {
		return pollFromList(items);
	}

	public View getEmptyItem() {
		return pollFromList(emptyItems);
	}

	public void clearAll() {
		if (items != null) {
			items.clear();
		}
		if (emptyItems != null) {
			emptyItems.clear();
		}
	}

	/**
	 * Adds view to specified items set
	 * 
	 * @param view
	 *            the view to add
	 * @param items
	 *            the items to add
	 * @return the items
	 */
	private List<View> addToList(View view, List<View> items) {
		// Lists are created on first use, so the caller must store the returned list.
		if (items == null) {
			items = new LinkedList<View>();
		}
		items.add(view);
		return items;
	}

	/**
	 * Adds view to the items set, or to the emptyItems set if its index is
	 * outside the adapter and the wheel is not cyclic
	 * 
	 * @param view
	 *            the view to be recycled
	 * @param index
	 *            the index of view
	 */
	private void recycleView(View view, int index) {
		int count = wheel.getViewAdapter().getItemsCount();
		// Positions outside the adapter go to the empty pool only on a non-cyclic wheel; a cyclic
		// wheel pools them as ordinary items.
		if ((index < 0 || index >= count) && !wheel.isCyclic()) {

			// add empty view
			emptyItems = addToList(view, emptyItems);
		} else {
			while (index < 0) {
				index = count + index;
			}
			index %= count;
			items = addToList(view, items);
		}
	}

	/**
	 * Gets outside view from specified items set
	 * 
	 * @param items
	 *            the view set from which get view
	 * @return the view or null if there are no views in specified set
	 */
	private View pollFromList(List<View> items) {
		View view = null;
		// Returns the oldest pooled view, or null when the pool was never created or is empty.
		if (items != null && items.size() > 0) {
			view = items.get(0);
			items.remove(0);
		}
		return view;
	}

}
