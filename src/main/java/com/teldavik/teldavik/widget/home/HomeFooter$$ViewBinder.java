/*
 * Assigns a HomeFooter's progress bar and text view from its view tree by id when bound. On unbind
 * it clears both references.
 */
package com.teldavik.teldavik.widget.home;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class HomeFooter$$ViewBinder<T extends HomeFooter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the field description if either id is missing from the inflated
    // footer layout.
    view = finder.findRequiredView(source, R.id.home_footer_progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.home_footer_progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.home_footer_text, "field 'footerText'");
    target.footerText = finder.castView(view, R.id.home_footer_text, "field 'footerText'");
  }

  @Override public void unbind(T target) {
    target.progress = null;
    target.footerText = null;
  }
}
