/*
 * Looks up twelve views of DailyReaderActivity through the Finder for the given source and casts
 * each to its field's type. unbind later sets the same twelve fields to null.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

/**
 * Binds each annotated field of DailyReaderActivity to its layout view by id.
 */
public class DailyReaderActivity$$ViewBinder<T extends DailyReaderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup; only the cast result is kept in a field.
    View view;
    // findRequiredView throws when the id is not found in the source, using the quoted text to
    // name the field, so every listed id must exist in the layout.
    view = finder.findRequiredView(source, R.id.daily_realy_today_wrapper, "field 'wrapper'");
    // castView converts the view to the field's declared type and fails with the same description
    // when the view is of another type.
    target.wrapper = finder.castView(view, R.id.daily_realy_today_wrapper, "field 'wrapper'");
    view = finder.findRequiredView(source, R.id.daily_reader_slideswitch, "field 'slideSwitch'");
    target.slideSwitch = finder.castView(view, R.id.daily_reader_slideswitch, "field 'slideSwitch'");
    view = finder.findRequiredView(source, R.id.daily_realy_today_image, "field 'todayImage'");
    target.todayImage = finder.castView(view, R.id.daily_realy_today_image, "field 'todayImage'");
    view = finder.findRequiredView(source, R.id.daily_realy_today_title, "field 'todayTitle'");
    target.todayTitle = finder.castView(view, R.id.daily_realy_today_title, "field 'todayTitle'");
    view = finder.findRequiredView(source, R.id.daily_realy_today_time, "field 'todayTime'");
    target.todayTime = finder.castView(view, R.id.daily_realy_today_time, "field 'todayTime'");
    view = finder.findRequiredView(source, R.id.dayly_reader_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.dayly_reader_recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.daily_reader_schedule, "field 'schedule'");
    target.schedule = finder.castView(view, R.id.daily_reader_schedule, "field 'schedule'");
    view = finder.findRequiredView(source, R.id.daily_reader_schedule_layout, "field 'pushWrapper'");
    target.pushWrapper = finder.castView(view, R.id.daily_reader_schedule_layout, "field 'pushWrapper'");
    view = finder.findRequiredView(source, R.id.daily_reader_pushtime, "field 'pushTime'");
    target.pushTime = finder.castView(view, R.id.daily_reader_pushtime, "field 'pushTime'");
    view = finder.findRequiredView(source, R.id.daily_reader_wrapper, "field 'wrapperLinear'");
    target.wrapperLinear = finder.castView(view, R.id.daily_reader_wrapper, "field 'wrapperLinear'");
    view = finder.findRequiredView(source, R.id.daily_reader_none_text, "field 'noneText'");
    target.noneText = finder.castView(view, R.id.daily_reader_none_text, "field 'noneText'");
    view = finder.findRequiredView(source, R.id.daily_reader_none_divider, "field 'noneDivider'");
    target.noneDivider = finder.castView(view, R.id.daily_reader_none_divider, "field 'noneDivider'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields drops the activity's references to its views; reading any of them after
    // unbind gives null.
    target.wrapper = null;
    target.slideSwitch = null;
    target.todayImage = null;
    target.todayTitle = null;
    target.todayTime = null;
    target.recyclerView = null;
    target.schedule = null;
    target.pushWrapper = null;
    target.pushTime = null;
    target.wrapperLinear = null;
    target.noneText = null;
    target.noneDivider = null;
  }
}
