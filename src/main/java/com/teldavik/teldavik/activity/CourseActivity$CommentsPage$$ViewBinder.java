/*
 * Fills the four views of a CommentsPage: the list, the input box, the send text and the progress
 * bar. Each id is found under source and cast into the matching field, and unbind clears those
 * fields. CommentsPage calls ButterKnife.bind(this) right after inflating its layout into itself,
 * so the ids are found among its own children, and a missing id stops binding with an error naming
 * the field.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class CourseActivity$CommentsPage$$ViewBinder<T extends com.teldavik.teldavik.activity.CourseActivity.CommentsPage> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_swiping_video_comment_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.layout_swiping_video_comment_list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.layout_swiping_video_comment_edit, "field 'editText'");
    target.editText = finder.castView(view, R.id.layout_swiping_video_comment_edit, "field 'editText'");
    view = finder.findRequiredView(source, R.id.layout_swiping_video_comment_send, "field 'sendText'");
    target.sendText = finder.castView(view, R.id.layout_swiping_video_comment_send, "field 'sendText'");
    view = finder.findRequiredView(source, R.id.layout_swiping_video_comment_progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.layout_swiping_video_comment_progress, "field 'progress'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.editText = null;
    target.sendText = null;
    target.progress = null;
  }
}
