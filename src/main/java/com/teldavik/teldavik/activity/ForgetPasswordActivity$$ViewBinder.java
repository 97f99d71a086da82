/*
 * Binds five views of the forgotten-password layout onto the activity's public fields and releases
 * them again. bind looks up each id in source and casts the view to the field's type. unbind nulls
 * the same five fields so that the activity stops holding its views.
 */
package com.teldavik.teldavik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from source.
    // A layout without any one of these ids therefore breaks binding at once instead of leaving a
    // null field.
    view = finder.findRequiredView(source, R.id.ed, "field 'ed'");
    target.ed = finder.castView(view, R.id.ed, "field 'ed'");
    view = finder.findRequiredView(source, R.id.ed1, "field 'ed1'");
    target.ed1 = finder.castView(view, R.id.ed1, "field 'ed1'");
    view = finder.findRequiredView(source, R.id.ed2, "field 'ed2'");
    target.ed2 = finder.castView(view, R.id.ed2, "field 'ed2'");
    view = finder.findRequiredView(source, R.id.config, "field 'config'");
    target.config = finder.castView(view, R.id.config, "field 'config'");
    view = finder.findRequiredView(source, R.id.get_messge, "field 'get_messge'");
    target.get_messge = finder.castView(view, R.id.get_messge, "field 'get_messge'");
  }

  @Override public void unbind(T target) {
    target.ed = null;
    target.ed1 = null;
    target.ed2 = null;
    target.config = null;
    target.get_messge = null;
  }
}
