/*
 * Callback both filter views use to report the tapped row's index.
 */
package com.teldavik.teldavik.page.list;

public interface OnItemClickListener {
    void onItemClick(int position);
}
