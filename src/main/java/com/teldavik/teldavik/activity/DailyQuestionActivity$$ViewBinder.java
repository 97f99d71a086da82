/*
 * Connects DailyQuestionActivity's listView field to the view with id daily_question_listview;
 * bind fails if that view is missing, and unbind sets the field back to null.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class DailyQuestionActivity$$ViewBinder<T extends com.teldavik.teldavik.activity.DailyQuestionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.daily_question_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.daily_question_listview, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
  }
}
