/*
 * Turns a tap on a comment list footer into a call to the adapter's onFooterClick, passing the
 * footer holder captured at creation so the adapter knows which footer was tapped.
 */
package com.teldavik.teldavik.activity;

final class CommentFooterClickListener implements android.view.View.OnClickListener {
  private final LivingVideoActivity.CommentAdapter adapter;

  private final LivingVideoActivity.CommentAdapter.FooterViewHolder holder;

  private CommentFooterClickListener(LivingVideoActivity.CommentAdapter adapter,
      LivingVideoActivity.CommentAdapter.FooterViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onClick(android.view.View view) {
    adapter.onFooterClick(holder, view);
  }

  /**
   * The only way to get an instance, since the constructor is private; each call returns a new
   * listener.
   */
  public static android.view.View.OnClickListener create(LivingVideoActivity.CommentAdapter adapter,
      LivingVideoActivity.CommentAdapter.FooterViewHolder holder) {
    return new CommentFooterClickListener(adapter, holder);
  }
}
