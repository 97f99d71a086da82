/*
 * Connects the feedback screen's text field and image container to FeedbackActivity's fields, and
 * wires five clickable views to its methods. The add-screenshot view calls showPictureDialog. The
 * three thumbnail views all call deleteThis with the tapped view, and the commit button calls
 * sendFeedback. Each listener is a DebouncingOnClickListener, which drops clicks that arrive
 * before the previous one has been handled, so a quick double tap starts at most one dialog or
 * submission.
 */
package com.teldavik.teldavik.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldavik.teldavik.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedback_edit, "field 'editText'");
    target.editText = finder.castView(view, R.id.feedback_edit, "field 'editText'");
    view = finder.findRequiredView(source, R.id.image_container, "field 'imageContainer'");
    target.imageContainer = finder.castView(view, R.id.image_container, "field 'imageContainer'");
    view = finder.findRequiredView(source, R.id.feedback_add_screenshot, "method 'showPictureDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.showPictureDialog();
      }
    });
    // The three thumbnails share one handler and pass the tapped view, which deleteThis later
    // matches to its position in imageContainer to find the picture to remove.
    view = finder.findRequiredView(source, R.id.feedback_image_1, "method 'deleteThis'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.deleteThis(v);
      }
    });
    view = finder.findRequiredView(source, R.id.feedback_image_2, "method 'deleteThis'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.deleteThis(v);
      }
    });
    view = finder.findRequiredView(source, R.id.feedback_image_3, "method 'deleteThis'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.deleteThis(v);
      }
    });
    view = finder.findRequiredView(source, R.id.feedback_commit_button, "method 'sendFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.sendFeedback();
      }
    });
  }

  /**
   * Only the two fields are nulled; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.editText = null;
    target.imageContainer = null;
  }
}
