/*
 * Connects CustomizeAssessmentActivity's @Bind fields to their views. bind looks up each required
 * id in the source and casts it into the matching field of the target. unbind sets the same six
 * fields back to null.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class CustomizeAssessmentActivity$$ViewBinder<T extends com.teldavik.teldavik.activity.CustomizeAssessmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.teacher_icon, "field 'teacher_icon'");
    target.teacher_icon = finder.castView(view, R.id.teacher_icon, "field 'teacher_icon'");
    view = finder.findRequiredView(source, R.id.book_iv, "field 'book_iv'");
    target.book_iv = finder.castView(view, R.id.book_iv, "field 'book_iv'");
    view = finder.findRequiredView(source, R.id.teacher_name, "field 'teacher_name'");
    target.teacher_name = finder.castView(view, R.id.teacher_name, "field 'teacher_name'");
    view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.rule, "field 'rule'");
    target.rule = finder.castView(view, R.id.rule, "field 'rule'");
    view = finder.findRequiredView(source, R.id.start_exam, "field 'start_exam'");
    target.start_exam = finder.castView(view, R.id.start_exam, "field 'start_exam'");
  }

  @Override
  public void unbind(T target) {
    target.teacher_icon = null;
    target.book_iv = null;
    target.teacher_name = null;
    target.desc = null;
    target.rule = null;
    target.start_exam = null;
  }
}
