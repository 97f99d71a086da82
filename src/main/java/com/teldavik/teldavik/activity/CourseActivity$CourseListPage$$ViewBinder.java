/*
 * Fills a CourseListPage's tag scroller, tag row, video list and progress bar by looking up each
 * id under source and casting it into the field; unbind nulls the four fields. The page inflates
 * its layout into itself before calling ButterKnife.bind(this), which lets these lookups succeed,
 * and a missing id stops binding with an error naming the field.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class CourseActivity$CourseListPage$$ViewBinder<T extends com.teldavik.teldavik.activity.CourseActivity.CourseListPage> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_course_horizontal_scroll, "field 'tagsWrapper'");
    target.tagsWrapper = finder.castView(view, R.id.page_course_horizontal_scroll, "field 'tagsWrapper'");
    view = finder.findRequiredView(source, R.id.page_course_horizontal_layout, "field 'tagsLayout'");
    target.tagsLayout = finder.castView(view, R.id.page_course_horizontal_layout, "field 'tagsLayout'");
    view = finder.findRequiredView(source, R.id.page_course_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.page_course_list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.page_course_progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.page_course_progress, "field 'progress'");
  }

  @Override
  public void unbind(T target) {
    target.tagsWrapper = null;
    target.tagsLayout = null;
    target.recyclerView = null;
    target.progress = null;
  }
}
