/*
 * Finds the required list view by its resource id in the given source and stores it in the
 * activity's listView field. unbind sets that field back to null.
 */
package com.teldavik.teldavik.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class SurveyActivity$$ViewBinder<T extends SurveyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.survey_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.survey_listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
