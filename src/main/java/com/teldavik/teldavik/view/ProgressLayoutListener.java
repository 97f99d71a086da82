/*
 * Callbacks for reporting changes in progress and its completion.
 */
package com.teldavik.teldavik.view;

public interface ProgressLayoutListener {
    void onProgressChanged(int progress);
    void onProgressCompleted();
}
