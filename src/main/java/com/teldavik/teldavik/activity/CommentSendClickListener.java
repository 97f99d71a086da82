/*
 * Forwards a click to the comment page's onSendClick with the clicked view; create is the only way
 * to get one because the constructor is private.
 */
package com.teldavik.teldavik.activity;

final class CommentSendClickListener implements android.view.View.OnClickListener {
  private final LivingVideoActivity.CommentPage page;

  private CommentSendClickListener(LivingVideoActivity.CommentPage page) {
    this.page = page;
  }

  @Override
  public void onClick(android.view.View view) {
    page.onSendClick(view);
  }

  public static android.view.View.OnClickListener create(LivingVideoActivity.CommentPage page) {
    return new CommentSendClickListener(page);
  }
}
