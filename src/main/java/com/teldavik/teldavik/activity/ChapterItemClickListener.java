/*
 * Captures an adapter and a row position so that a click is passed to the adapter's onChapterClick
 * with that fixed position and the clicked view.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

final class ChapterItemClickListener implements android.view.View.OnClickListener {
  private final com.teldavik.teldavik.activity.LivingClassActivity.ChapterPage.ChapterAdapter adapter;

  private final int position;

  private ChapterItemClickListener(
    com.teldavik.teldavik.activity.LivingClassActivity.ChapterPage.ChapterAdapter adapter,
    int position) {
    this.adapter = adapter;
    this.position = position;
  }

  /**
   * The position is final, so this listener reports the same index for every click; a row shown at
   * another position needs a new one.
   */
  public static View.OnClickListener create(LivingClassActivity.ChapterPage.ChapterAdapter adapter, int position) {
    return new ChapterItemClickListener(adapter, position);
  }

  @Override
  public void onClick(android.view.View view) {
    adapter.onChapterClick(position, view);
  }
}
