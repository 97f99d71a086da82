/*
 * Looks up the fragment's empty-state text, list and swipe layout by id in the inflated view and
 * stores them in its package-private fields. unbind() clears the same three fields.
 */
package com.teldavik.teldavik.fragment.post;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class MyPartedPostsFragment$$ViewBinder<T extends MyPartedPostsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the layout. castView converts each found view
   * to the declared type of its field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_parted_no_text, "field 'noText'");
    target.noText = finder.castView(view, R.id.fragment_parted_no_text, "field 'noText'");
    view = finder.findRequiredView(source, R.id.fragment_parted_recycle, "field 'recycleView'");
    target.recycleView = finder.castView(view, R.id.fragment_parted_recycle, "field 'recycleView'");
    view = finder.findRequiredView(source, R.id.fragment_parted_swipe, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.fragment_parted_swipe, "field 'swipeLayout'");
  }

  /**
   * Clearing the fields drops the fragment's references to the destroyed view tree.
   */
  @Override public void unbind(T target) {
    target.noText = null;
    target.recycleView = null;
    target.swipeLayout = null;
  }
}
