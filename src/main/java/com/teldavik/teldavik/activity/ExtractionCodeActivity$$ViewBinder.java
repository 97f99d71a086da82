/*
 * Connects the three views of the extraction-code screen to the fields of ExtractionCodeActivity
 * in bind and clears them in unbind. Each id is looked up with findRequiredView and then cast with
 * castView to the field's type. The text in quotes names the field in the error raised when a view
 * is missing.
 */
package com.teldavik.teldavik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class ExtractionCodeActivity$$ViewBinder<T extends ExtractionCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.extract_edit_text, "field 'editText'");
    target.editText = finder.castView(view, R.id.extract_edit_text, "field 'editText'");
    view = finder.findRequiredView(source, R.id.extract_text, "field 'textView'");
    target.textView = finder.castView(view, R.id.extract_text, "field 'textView'");
    view = finder.findRequiredView(source, R.id.extract_button, "field 'button'");
    target.button = finder.castView(view, R.id.extract_button, "field 'button'");
  }

  /**
   * Nulls each bound field so the target no longer holds the views once it is done with them.
   */
  @Override public void unbind(T target) {
    target.editText = null;
    target.textView = null;
    target.button = null;
  }
}
