package com.teldavik.teldavik.dropmenu;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

/**
 * Binds the filter cell's text view of ConstellationAdapter.ViewHolder.
 */
public class ConstellationAdapter$ViewHolder$$ViewBinder<T extends ConstellationAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'mText'");
    target.mText = finder.castView(view, R.id.text, "field 'mText'");
  }

  @Override public void unbind(T target) {
    target.mText = null;
  }
}
