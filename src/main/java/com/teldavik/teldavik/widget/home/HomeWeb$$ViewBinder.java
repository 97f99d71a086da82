/*
 * Binds a HomeWeb's WebView, error text and progress overlay from its view tree by id. On unbind
 * it clears them again.
 */
package com.teldavik.teldavik.widget.home;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class HomeWeb$$ViewBinder<T extends HomeWeb> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.home_web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.home_web_text, "field 'webText'");
    target.webText = finder.castView(view, R.id.home_web_text, "field 'webText'");
    // The progress overlay is a FrameLayout, so castView casts to that type rather than to a
    // ProgressBar.
    view = finder.findRequiredView(source, R.id.home_web_progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.home_web_progress, "field 'progress'");
  }

  /**
   * After unbinding, the HomeWeb's client callbacks and click listener would hit these null fields
   * if they still ran.
   */
  @Override public void unbind(T target) {
    target.webView = null;
    target.webText = null;
    target.progress = null;
  }
}
